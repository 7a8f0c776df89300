/*
 * Builds a tree of ConditionNode objects from a parsed search condition by walking its syntax
 * nodes. Two pieces of state carry the work: the NodeHolder passed as data and nodeStack. The
 * holder's value is the node being built and is replaced when an operator wraps it, while the top
 * of nodeStack receives the text of each visited token. Operators such as AND, OR and comparisons
 * swap the stack top for a new parent and build their right side in a fresh holder. Values go to
 * ExpressionBuilder, subqueries to ContextVisitor with a new ParseContext and value lists to
 * QueryCollector; visiting a SelectNode starts the walk and stores the result.
 */
package com.obletix;

import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

public class ExpressionTreeBuilder extends com.obletix.TraversingVisitor implements Observer
{
    /**
     * Set only when a SelectNode is visited, to the holder's final value, which is the root of the
     * condition tree.
     */
    public ConditionNode resultNode;
    /**
     * Observers added or removed through the methods below are kept on this EventSource, not on
     * this class.
     */
    private EventSource observable = new EventSource();
    private SessionContext sessionContext;

    /**
     * The top entry receives token text; binary operators pop the current top, push their parent
     * and a right-side node, and pop the right-side node when done, so the parent takes the old
     * top's place.
     */
    public Stack nodeStack = new Stack();

    public ExpressionTreeBuilder(SessionContext sessionContext)
    {
        this.sessionContext = sessionContext;
    }

    public void addObserver(Observer obs)
    {
        observable.addObserver(obs);
    }

    private void notifyObservers(Object arg)
    {
        observable.notifyObservers(arg);
    }

    public void removeObserver(Observer obs)
    {
        observable.deleteObserver(obs);
    }

    public void markChanged()
    {
        observable.setChanged();
    }

    /**
     * Pushes a root node and lets both children build into one holder that starts at that root.
     * The holder's final value, which AND, OR or a comparison may have replaced with a parent,
     * becomes resultNode; returns null.
     */
    @Override
    public Object visit(SelectNode s, Object data)
    {
        Object ret = null;

        ConditionNode selectNode = newNode();
        nodeStack.push(selectNode);

        NodeHolder holder = new NodeHolder(selectNode);
        s.first.accept(this, holder);
        s.second.accept(this, holder);
        resultNode = (ConditionNode) holder.value;
        nodeStack.pop();
        return ret;
    }

    @Override
    public Object visit(NotNode s, Object data)
    {

        // Passes the caller's holder to both children; no node of its own is made here.
        NodeHolder holder = (NodeHolder) data;
        s.first.accept(this, holder);
        s.second.accept(this, holder);
        return null;
    }


    /**
     *  ANDCondition ::=  Left  AND  Right
     */
    @Override
    public Object visit(AndNode and, Object data)
    {
        // Makes the node built so far the left child of a new AND node (nodeType 8). Example: with
        // the holder at the node for a = 1, the result is AND with left a = 1 and right b = 2. Its
        // sqlText is the popped node's text, then the keyword text, then the right node's text.
        Object ret = null;
        NodeHolder holder = (NodeHolder) data;
        // The popped top is the node built so far; its text starts the AND node's text, and the
        // AND node takes its stack place.
        ConditionNode leftNode = (ConditionNode) nodeStack.pop();

        ConditionNode node = newNode();
        node.sqlText = node.sqlText + leftNode.sqlText;
        node.operator = "AND";
        node.nodeType = 8;
        node.left = (ConditionNode) holder.value;
        nodeStack.push(node);
        and.left.accept(this, data);

        // The right side builds in its own holder and stack entry, so its operators cannot rewrite
        // the left child.
        ConditionNode rightNode = newNode();
        nodeStack.push(rightNode);

        NodeHolder rightHolder = new NodeHolder(rightNode);
        and.right.accept(this, rightHolder);

        node.right = (ConditionNode) rightHolder.value;

        ((NodeHolder) data).value = node;

        node.sqlText = node.sqlText + ((ConditionNode) rightHolder.value).sqlText;
        // Removes the right node, leaving the AND node on top in place of the node popped above.
        nodeStack.pop();

        return ret;
    }

    @Override
    public Object visit(OrNode o, Object data)
    {
        // Same shape as AND: the node so far becomes the left child of an OR node (nodeType 8),
        // and the keyword text goes to the OR node. The right condition builds in its own holder,
        // and the holder ends at the OR node.
        Object ret = null;
        NodeHolder holder = (NodeHolder) data;
        ConditionNode parentNode = newNode();
        ConditionNode leftNode = (ConditionNode) nodeStack.pop();
        parentNode.sqlText = leftNode.sqlText + parentNode.sqlText;
        nodeStack.push(parentNode);
        parentNode.operator = "OR";
        parentNode.nodeType = 8;
        parentNode.left = (ConditionNode) holder.value;

        o.keyword.accept(this, data);

        ConditionNode rightNode = newNode();
        nodeStack.push(rightNode);
        NodeHolder rightHolder = new NodeHolder(rightNode);
        o.condition.accept(this, rightHolder);
        parentNode.right = (ConditionNode) rightHolder.value;

        ((NodeHolder) data).value = parentNode;

        parentNode.sqlText = parentNode.sqlText + ((ConditionNode) rightHolder.value).sqlText;
        nodeStack.pop();
        return ret;
    }

    @Override
    public Object visit(com.obletix.IdentifierNode i, Object data)
    {
        Object ret = null;

        // The child builds first, so the holder already holds the node that a flagged test
        // negates.
        i.child.accept(this, data);
        // Precedence 1 and 2 fall through to default on purpose; both negate the node the child
        // left in the holder (a condition in parentheses replaces the node it started from).
        switch (i.child.precedence)
        {
            case 1:
            case 2:
                ArgList list = (ArgList) i.child.inner;
                Expression booleanExp = (Expression) list.getChild(0);

                if (booleanExp.isFlagged())
                {
                    // A flagged test makes the node negative.
                    ((ConditionNode) ((NodeHolder) data).value).negate();
                }

            default:
        }

        return ret;
    }

    @Override
    public Object visit(NegatedComparisonNode paren, Object data)
    {
        // Overwrites the holder's node as a term node for the literal "1" (opType 2). It then
        // wraps that node in a comparison (nodeType 16) against a second node sharing the same
        // term object. The comparison uses = when the inner precedence is 0 and <> otherwise, so
        // precedence 0 gives 1 = 1 and any other gives 1 <> 1. The holder ends at the comparison.
        Object ret = null;
        NodeHolder holder = (NodeHolder) data;
        ConditionNode node = (ConditionNode) holder.value;

        node.nodeType = 4;

        ValueDescriptor trueTerm = new ValueDescriptor();

        trueTerm.rightOperand = null;
        trueTerm.leftOperand = null;
        trueTerm.literalValue = "1";
        trueTerm.opType = 2;

        node.term = trueTerm;

        ConditionNode oneNode = new ConditionNode();
        oneNode.nodeType = 4;
        oneNode.term = trueTerm;

        ConditionNode parentNode = new ConditionNode();
        parentNode.left = node;
        parentNode.right = oneNode;

        String op = "";

        if (paren.inner.precedence == 0)
        {
            op = "=";
        }
        else
        {
            op = "<>";
        }

        parentNode.operator = op;
        parentNode.nodeType = 16;

        holder.value = parentNode;

        return ret;
    }

    @Override
    public Object visit(BinaryExpression b, Object data)
    {
        // Reads the left operand's kind from its first child: precedence 0 is visited by this
        // builder, 1 is built as a value by ExpressionBuilder, and any other kind is skipped. The
        // right part then gets the same holder, so a predicate there (IN, BETWEEN, LIKE, a
        // comparison) finds the left value as a nodeType 4 term.
        Object ret = null;
        NodeHolder holder = (NodeHolder) data;

        ExpressionWrapper3 expressionWrapper = (ExpressionWrapper3) b.left.getChild(0);

        switch (expressionWrapper.precedence)
        {
            case 0:
                b.left.accept(this, data);
                break;
            case 1:
                ExpressionBuilder builder = new ExpressionBuilder(sessionContext);
                b.left.accept(builder, data);
                // opType 128 means the builder returned a whole clause, which replaces the
                // holder's node; otherwise the holder's node becomes a term node carrying the
                // value and its SQL text.
                if (builder.currentNode.opType == 128)
                {
                    holder.value = builder.currentNode.clause;
                }
                else
                {
                    ((ConditionNode) holder.value).term = builder.currentNode;
                    ((ConditionNode) holder.value).nodeType = 4;
                    ((ConditionNode) holder.value).sqlText = builder.currentNode.sql;

                    // A subquery value (opType 64) used as a left operand is set to MODE_ONE.
                    if (builder.currentNode.opType == 64)
                    {
                        builder.currentNode.querySpec.setMode(ParseContext.MODE_ONE);
                    }
                }
                break;
        }

        b.right.accept(this, holder);

        return ret;
    }

    @Override
    public Object visit(ExpressionPair e, Object data)
    {

        // A comparison needs its left operand already in the holder; a null holder or value is
        // reported as an internal error.
        NodeHolder holder = (NodeHolder) data;
        if (holder == null || holder.value == null)
        {
            throw new SqlParseException(Messages.INTERNAL_ERROR + "(  visit (SQLRElationalOperator"
                    + "Expression) ) ", 0, Messages.INTERNAL_ERROR_CODE);
        }

        // Same stack swap as AND: the popped top's text starts the comparison node's text, and the
        // comparison node takes its place.
        ConditionNode parentNode = newNode();

        ConditionNode leftNode = (ConditionNode) nodeStack.pop();
        parentNode.sqlText = leftNode.sqlText + parentNode.sqlText;
        nodeStack.push(parentNode);

        // The operator part writes into this node through its own holder (Operand sets operator
        // and nodeType 16); the value is read back in case the visit replaced it.
        NodeHolder leftHolder = new NodeHolder(parentNode);
        e.left.accept(this, leftHolder);
        parentNode = (ConditionNode) leftHolder.value;

        ConditionNode rightNode = newNode();
        nodeStack.push(rightNode);

        ValueDescriptor term = null;
        String functionName = null;
        boolean hasFunction = false;
        // 1 means no quantifier; a flagged quantifier sets 0, which selects MODE_TWO for a
        // subquery below instead of MODE_ONE.
        int opType = 1;

        // Precedence 0 is a parenthesised right side (optional quantifier, then a subquery or
        // value list) and 1 a scalar expression; any other kind leaves term null and fails with
        // MISSING_OPERAND below.
        switch (e.right.precedence)
        {
            case 0: // subquery;
                ArgList list = (ArgList) e.right.inner;
                Expression quantifierExpr = (Expression) list.getChild(0);

                if (quantifierExpr.isFlagged())
                {
                    opType = 0;
                    ExpressionWrapper3 wrapper = (ExpressionWrapper3) quantifierExpr.value;
                    // The quantifier text keeps its trailing spaces; a precedence other than 0, 1
                    // or 2 leaves functionName null while hasFunction still becomes true.
                    switch (wrapper.precedence)
                    {
                        case 0:

                            functionName = "ALL ";
                            break;
                        case 1:
                            functionName = "ANY  ";
                            break;
                        case 2:
                            functionName = "SOME  ";
                            break;
                        default:
                            break;
                    }
                    hasFunction = true;
                }
                ExpressionWrapper3 rightWrapper = (ExpressionWrapper3) list.getChild(1);

                // Inner child 0 is the opening parenthesis token and child 1 the body; precedence
                // 0 parses that body as a subquery into a new ParseContext, otherwise it is
                // collected as a list of values.
                if (rightWrapper.precedence == 0)
                {
                    ParseContext newPlanNode = new ParseContext(sessionContext);

                    ContextVisitor contextParser = new com.obletix.ContextVisitor(sessionContext);

                    ArgList listInner = (ArgList) rightWrapper.inner;
                    Token openParen = (Token) listInner.getChild(0);
                    listInner.getChild(1).accept(contextParser, newPlanNode);

                    term = new ValueDescriptor();

                    if (System.getProperty("TrackSQLExpression") != null && System.getProperty("TrackSQLExpression").equals("1"))
                    {
                    }

                    term.opType = 64;
                    term.querySpec = newPlanNode;

                    // Without a quantifier the handler is reset and the subquery set to MODE_ONE;
                    // with ALL, ANY or SOME it is set to MODE_TWO. Example: x > ALL (select y ...)
                    // gives opType 0, customOperator "ALL " and MODE_TWO.
                    if (opType == 1)
                    {
                        sessionContext.getHandler().reset();
                        newPlanNode.setMode(ParseContext.MODE_ONE);

                    }
                    else
                    {
                        newPlanNode.setMode(ParseContext.MODE_TWO);
                    }

                    // Clause binding happens for a query (kind 1), a DELETE (kind 5) and the query of an
                    // INSERT or a view (kind 3), as for an IN subquery (ConditionNode).
                    if (sessionContext.getKind() == 1 || sessionContext.getKind() == 5 || sessionContext.getKind() == 3)
                    {
                        ClauseResult cookie = newPlanNode.bindClause(term, sessionContext.getHandler());

                        // Each part of the binding result is copied to the right node only when it
                        // is present.
                        if (cookie.owner != null)
                            rightNode.referencedColumns.add(cookie.owner);
                        if (cookie.columns != null)
                            rightNode.pendingItems = cookie.columns;
                        if (cookie.entries != null)
                        {
                            rightNode.resultList = cookie.getValues();
                        }
                    }
                }
                else
                {
                    QueryCollector qv = new QueryCollector(sessionContext);

                    ArgList listInner = (ArgList) rightWrapper.inner;
                    Token openParen = (Token) listInner.getChild(0);
                    listInner.getChild(1).accept(qv, data);

                    term = new ValueDescriptor();
                    // A value list becomes a term with opType 512 holding the collected rows.
                    term.opType = 512;
                    term.rowValues = qv.collected;
                }

                if (hasFunction)
                {
                    // Quantifier type: ALL, ANY or SOME
                    rightNode.hasCustomOperator = hasFunction;
                    rightNode.customOperator = functionName;
                }

                break;
            case 1:
                ExpressionBuilder expBuilder = new ExpressionBuilder(sessionContext);
                e.right.accept(expBuilder, data);
                term = expBuilder.currentNode;
                break;
            default:
                break;
        }
        if (term == null)
        {
            throw new SqlParseException(Messages.MISSING_OPERAND, 0,
                    Messages.MISSING_OPERAND_CODE);
        }


        // Whichever branch ran, the right side ends as a term node (nodeType 4) whose text is the
        // term's SQL.
        rightNode.nodeType = 4;
        rightNode.term = term;


        rightNode.sqlText = term.sql;

        parentNode.right = rightNode;
        // The left child is the operand the holder held on entry, so the finished node reads left
        // value, operator, right value, and the holder now points at it.
        parentNode.left = (ConditionNode) holder.value;

        holder.value = parentNode;

        // Pops the right node, leaving the comparison node in place of the node popped on entry.
        nodeStack.pop();
        parentNode.sqlText = parentNode.sqlText + rightNode.sqlText;

        return null;
    }

    @Override
    public Object visit(Operand o, Object data)
    {
        Object ret = null;
        ConditionNode node = (ConditionNode) ((NodeHolder) data).value;
        // The operator comes from the token image; intern makes equal operator strings share one
        // instance. Visiting the operand then appends its text to the stack top.
        node.operator = ((Token) o.operand.inner).image.intern();
        node.nodeType = 16;
        o.operand.accept(this, data);
        return ret;
    }

    @Override
    public Object visit(InClauseNode clause, Object data)
    {
        // Visits the parts in clause order: NOT part, IN keyword, subquery or list, closing part,
        // appending each token's text to the stack top. The left value is taken only when the
        // holder's node is a term (nodeType 4) and stays null otherwise.
        Object ret = null;
        clause.first.accept(this, data);

        boolean positive = true;
        if (clause.first.isNot())
        {
            positive = false;
        }

        clause.second.accept(this, data);

        NodeHolder holder = (NodeHolder) data;
        ConditionNode node = (ConditionNode) holder.value;

        ValueDescriptor predicateLeftTerm = null;

        if (node.nodeType == 4)
        {
            predicateLeftTerm = node.term;
        }

        Object predicateRightOperand = null;

        // Precedence 0 parses a subquery into a new ParseContext; 1 collects literal values with
        // QueryCollector.
        switch (clause.third.precedence)
        {
            case 0: // Subquery;
                ParseContext newPlanNode = new ParseContext(sessionContext);
                ContextVisitor tableParser = new ContextVisitor(sessionContext);
                clause.third.accept(tableParser, newPlanNode);
                node.condition = node.new InClauseTree(newPlanNode, predicateLeftTerm, positive, sessionContext);
                break;
            case 1:
                QueryCollector v = new QueryCollector(sessionContext);
                clause.third.accept(v, data);
                Vector literals = v.collected;

                node.condition = node.new InClauseList(literals, predicateLeftTerm, positive, sessionContext);
                break;
        }

        clause.fourth.accept(this, data);
        // The node becomes a predicate node (nodeType 2), and its text is replaced by the
        // condition's own description.
        node.nodeType = 2;
        holder.value = node;

        node.sqlText = node.condition.describe();
        return ret;
    }

    @Override
    public Object visit(BetweenClauseNode d, Object data)
    {
        // Mirrors IN: it reads the left term (nodeType 4 only) and checks NOT, then builds each
        // bound with a fresh ExpressionBuilder so the lower bound's currentNode cannot carry into
        // the upper. Example: x NOT BETWEEN 1 AND 5 gives positive false, low 1 and high 5.
        Object ret = null;
        NodeHolder holder = (NodeHolder) data;
        ConditionNode node = (ConditionNode) holder.value;

        ValueDescriptor leftTerm = null;
        if (node.nodeType == 4)
        {
            leftTerm = node.term;
        }

        boolean positive = true;
        d.value.accept(this, data);
        if (d.value.isNot())
        {
            positive = false;
        }

        d.betweenKeyword.accept(this, data);

        ExpressionBuilder builder = new ExpressionBuilder(sessionContext);

        d.lower.accept(builder, data);
        ValueDescriptor lowTerm = builder.currentNode;

        d.andKeyword.accept(this, data);

        builder = new ExpressionBuilder(sessionContext);
        d.upper.accept(builder, data);
        ValueDescriptor highTerm = builder.currentNode;

        node.condition = node.new BetweenClause(lowTerm, highTerm, leftTerm, positive, sessionContext);

        node.nodeType = 2;
        holder.value = node;

        node.sqlText = node.condition.describe();

        return ret;
    }

    @Override
    public Object visit(LikeNode l, Object data)
    {
        // Attaches a LIKE condition to the holder's node in place; unlike IN and BETWEEN it keeps
        // the node's type and text and does not reassign the holder. The pattern is built by
        // ExpressionBuilder, so its text is not appended to the stack top.
        Object ret = null;

        ConditionNode parentNode = (ConditionNode) ((NodeHolder) data).value;
        ValueDescriptor predicateLeftOperand = null;
        if (parentNode.nodeType == 4)
        {
            predicateLeftOperand = (ValueDescriptor) parentNode.term;
        }

        Object predicateRightOperand;

        l.first.accept(this, data);

        boolean positive = true;
        if (l.first.isNot())
        {
            positive = false;
        }

        l.second.accept(this, data);

        ExpressionBuilder builder = new ExpressionBuilder(sessionContext);
        l.third.accept(builder, data);
        predicateRightOperand = builder.currentNode;

        ValueDescriptor escapeTerm = null;
        // When the escape part is present, it is an ArgList whose child 1 is the escape
        // expression.
        if (l.fourth.isPresent())
        {
            ArgList list = (ArgList) l.fourth.value;
            builder = new ExpressionBuilder(sessionContext);
            list.getChild(1).accept(builder, data);
            escapeTerm = builder.currentNode;
        }

        parentNode.condition = parentNode.new CLikeClause((ValueDescriptor) predicateLeftOperand, (ValueDescriptor) predicateRightOperand, positive, sessionContext, escapeTerm);

        return ret;
    }

    @Override
    public Object visit(IsNullNode i, Object data)
    {
        // Also sets the condition in place without changing type or text. Precedence 0 reads a
        // flag at child 1 of its list, and a flagged value gives a negative test. Precedence 1 is
        // positive, 2 negative, and any other kind stays positive.
        Object ret = null;

        ConditionNode parentNode = (ConditionNode) ((NodeHolder) data).value;
        ValueDescriptor predicateLeftOperand = null;
        if (parentNode.nodeType == 4)
        {
            predicateLeftOperand = (ValueDescriptor) parentNode.term;
        }

        boolean positive = true;
        switch (((ExpressionWrapper3) i.first).precedence)
        {
            case 0:
                ArgList q = (ArgList) ((ExpressionWrapper3) i.first).inner;
                Expression isNull = (Expression) q.getChild(1);

                if (isNull.isFlagged())
                {
                    positive = false;
                }
                break;
            case 1:
                positive = true;
                break;
            case 2:
                positive = false;
                break;
            default:
                break;
        }

        parentNode.condition = parentNode.new CheckNullClause((ValueDescriptor) predicateLeftOperand, positive, sessionContext);
        return ret;
    }


    /*****************************************************************
     *
     *   miscellaneous accepts..
     *
     ******************************************************************/

    
    private ConditionNode newNode()
    {
        return new ConditionNode();
    }


    @Override
    public Object visit(Token t, Object data)
    {
        // Every token kind takes the default branch and has its image appended to the stack top.
        // Example: tokens a, = and 1 add " a = 1" to that node's text.
        switch (t.kind)
        {
            default:
                appendText(t.image);
        }
        return null;
    }

    /*****************************************************************
     *
     *   utility
     *
     ******************************************************************/
    private void appendText(String text)
    {
        // Any failure here, such as an empty stack or a top that is not a ConditionNode, is
        // reported as an empty-node-stack SqlParseException.
        try
        {
            ConditionNode any = (ConditionNode) nodeStack.peek();
                any.sqlText = any.sqlText + " " + text;
        }
        catch (Exception e)
        {
            throw new SqlParseException(Messages.EMPTY_NODE_STACK, 0, Messages.EMPTY_NODE_STACK_CODE);
        }
    }

    public void appendSql(String apendstring)
    {
        appendText(apendstring);
    }


    /*********************************************************
     *
     *   observer interface..
     *
     ********************************************************/

    public void update(Observable o, Object arg)
    {
        // Observers feed text in through here; the event argument must be a String, or the cast
        // throws ClassCastException.
        appendSql((String) arg);
    }


    /*****************************************************************
     * ExistsPredicate ::= Operand Keyword OpenParen Subquery CloseParen;
     *****************************************************************/
    @Override
    public Object visit(ExistsPredicate s, Object data)
    {
        // Appends the operand, keyword and parenthesis texts, and parses the subquery into a
        // ParseContext marked as a subquery. The holder's node then becomes a predicate node
        // (nodeType 2) with an ExistClause, its text replaced by the clause's description. A NOT
        // operand makes the test negative.
        Object ret = null;

        NodeHolder holder = (NodeHolder) data;
        ConditionNode node = (ConditionNode) holder.value;

        s.operand.accept(this, data);

        boolean positive = true;
        if (s.operand.isNot())
        {
            positive = false;
        }
        s.keyword.accept(this, data);

        s.openParen.accept(this, data);

        ParseContext newPlanNode = new ParseContext(sessionContext);
        newPlanNode.setSubquery(true);
        ContextVisitor tableParser = new ContextVisitor(sessionContext);
        s.subquery.accept(tableParser, newPlanNode);
        s.closeParen.accept(this, data);

        node.condition = node.new ExistClause(newPlanNode, positive, sessionContext);

        node.nodeType = 2;
        holder.value = node;

        node.sqlText = node.condition.describe();
        return ret;

    }
}
