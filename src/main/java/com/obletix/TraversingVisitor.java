/*
 * Walks a SQL syntax tree depth first by calling accept on the children of each node, handing each
 * child this visitor and the caller's arg unchanged. Each overload reads its node's child fields
 * in a fixed sequence and recurses into them one after another, so a whole subtree is finished
 * before its next sibling starts. Token overloads end the descent, the two list types walk an
 * Enumeration instead of named fields, and HavingClause and Expression descend only when
 * isPresent() is true. The class has no fields, so one instance can walk any number of trees, and
 * any gathered state lives in arg or in a subclass.
 */
package com.obletix;

import java.util.Enumeration;

/**
 * Visitor that walks into every child of each node. The results of the
 * child visits are discarded; every visit returns null.
 */
public class TraversingVisitor implements NodeVisitor {
    
    /**
     * Children come from the Enumeration returned by node.children(), so the visit order is
     * whatever order that enumeration yields. An empty list makes zero accept calls and returns
     * null. Each element is cast to SqlNode before its accept runs, so an element of another type
     * raises ClassCastException and stops the walk at that element, after its earlier siblings
     * have already been visited.
     */
    public Object visit(ExpressionList node, Object arg) {
        int i = 0;
        for (Enumeration e = node.children(); e.hasMoreElements(); i++) {
            SqlNode child = (SqlNode)e.nextElement();
            // The same arg reference goes to every child. If one child's visit changes the object
            // arg points to, each later child in the enumeration sees that change, because arg
            // itself is never replaced anywhere in this class.
            child.accept(this, arg);
        }
        return null;
    }

    /**
     * Behaves like the ExpressionList overload, except that it first asks the node whether it is
     * present; an absent HavingClause returns null at once and is treated as a leaf.
     */
    public Object visit(HavingClause node, Object arg) {
        // When isPresent() is false, children() is not called, so no Enumeration is created and
        // nothing below this node is reached; control falls straight to the return of null.
        if (node.isPresent()) {
            int i = 0;
            for (Enumeration e = node.children(); e.hasMoreElements(); i++) {
                SqlNode child = (SqlNode)e.nextElement();
                child.accept(this, arg);
            }
        }
        return null;
    }

    /**
     * Follows node.value only when isPresent() is true; an unbound expression returns null without
     * visiting anything.
     */
    public Object visit(Expression node, Object arg) {
        // node.value is read only under this check, so the value of an absent expression is
        // never touched.
        if (node.isPresent()) {
            // This is the only overload here that returns what its child's accept call returns
            // rather than a null local, so whatever value node.value's visit produces is passed up
            // through the Expression node to its caller.
            return node.value.accept(this, arg);
        }
        return null;
    }

    /**
     * Uses the same enumeration walk as ExpressionList but with no presence check. An ArgList with
     * three children issues three accept calls in enumeration order; one with none issues none.
     */
    public Object visit(ArgList node, Object arg) {
        int i = 0;
        for (Enumeration e = node.children(); e.hasMoreElements(); i++) {
            SqlNode child = (SqlNode)e.nextElement();
            child.accept(this, arg);
        }
        return null;
    }

    /**
     * Reads no field and makes no accept call, so every downward path that reaches a Token stops
     * here and the call stack unwinds back through the enclosing overloads.
     */
    public Object visit(Token node, Object arg) {
        return null;
    }

    /**
     * From here on every overload follows one pattern: a local result set to null, one accept call
     * per child field written as separate statements, and a return of that local, which no
     * statement changes.
     */
    public Object visit(ValueExpression node, Object arg) {
        Object result = null;
        // expression is the sole child, so the visit of a ValueExpression costs exactly one extra
        // level of recursion before its subtree is reached.
        node.expression.accept(this, arg);
        return result;
    }

    /**
     * Only quote is visited; the walk below a SingleQuoteNode is whatever quote's own overload
     * does, down to a Token.
     */
    public Object visit(SingleQuoteNode node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    /**
     * child is the single field read, so this node adds one level of recursion and no branching.
     */
    public Object visit(LiteralNode node, Object arg) {
        Object result = null;
        node.child.accept(this, arg);
        return result;
    }

    /**
     * A ColumnName reaches only its name field; any other data the node holds is not visited by
     * this class.
     */
    public Object visit(ColumnName node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        return result;
    }

    /**
     * left is walked completely, with all of its descendants, before right's accept call starts.
     * If both are Tokens, the trace is visit(TableName), then visit(Token) for left, then
     * visit(Token) for right, then return null.
     */
    public Object visit(TableName node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    /**
     * keyword, source and target are visited in that sequence, each with the same arg, so anything
     * source's visit records in arg is visible while target is walked.
     */
    public Object visit(VacuumStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.source.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * analyzeName is reached before target; a subclass that overrides both overloads involved
     * observes them in that order.
     */
    public Object visit(AnalyzeStatement node, Object arg) {
        Object result = null;
        node.analyzeName.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * Five fields are visited one after another. A null in any of them throws NullPointerException
     * at its accept call, and the side effects of the fields already visited have then been
     * applied.
     */
    public Object visit(CreateTablespaceStatement node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.tablespaceKeyword.accept(this, arg);
        node.name.accept(this, arg);
        node.owner.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    /**
     * Three children, with both keywords reached before target, so target's subtree is the last
     * part of this node to be walked.
     */
    public Object visit(DropTablespaceStatement node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.tablespaceKeyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * The sequence is locationKeyword, table, onKeyword, location: table comes second, between the
     * two keyword fields.
     */
    public Object visit(LocationClause node, Object arg) {
        Object result = null;
        node.locationKeyword.accept(this, arg);
        node.table.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.location.accept(this, arg);
        return result;
    }

    /**
     * Two children, left before right. A PairNode3 whose left is itself a PairNode3 is walked with
     * one extra stack level per nesting, all of it before the outer right is touched.
     */
    public Object visit(PairNode3 node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    /**
     * Five fields in statement order; oldName is reached third and newName fifth, with toKeyword
     * between them.
     */
    public Object visit(RenameTable node, Object arg) {
        Object result = null;
        node.renameKeyword.accept(this, arg);
        node.tableKeyword.accept(this, arg);
        node.oldName.accept(this, arg);
        node.toKeyword.accept(this, arg);
        node.newName.accept(this, arg);
        return result;
    }

    /**
     * Children are visited second, third, first, fourth. A subclass numbering nodes as they are
     * reached would give second the number 1, third 2, first 3 and fourth 4.
     */
    public Object visit(RenameColumn node, Object arg) {
        Object result = null;
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.first.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * Only keyword and target are read, so the depth of the walk below an AlterStatement depends
     * entirely on the node held in target.
     */
    public Object visit(AlterStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * tablespace is visited second, before renameKeyword and toKeyword, and newName comes last of
     * the five.
     */
    public Object visit(RenameTablespace node, Object arg) {
        Object result = null;
        node.tablespaceKeyword.accept(this, arg);
        node.tablespace.accept(this, arg);
        node.renameKeyword.accept(this, arg);
        node.toKeyword.accept(this, arg);
        node.newName.accept(this, arg);
        return result;
    }

    /**
     * Four fields, first through fourth, in numeric order; compare RenameColumn, whose fields are
     * not visited in that order.
     */
    public Object visit(AlterTableNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * One child, child, so this node contributes a single accept call and one level of recursion.
     */
    public Object visit(SingleChildNode node, Object arg) {
        Object result = null;
        node.child.accept(this, arg);
        return result;
    }

    /**
     * setKeyword and tablespaceKeyword come before target, so target's subtree is the last thing
     * walked under this node.
     */
    public Object visit(SetTablespaceNode node, Object arg) {
        Object result = null;
        node.setKeyword.accept(this, arg);
        node.tablespaceKeyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * Two fields, toKeyword then target; the ToClause overload further down visits three fields,
     * with source before its keyword.
     */
    public Object visit(ToClause2 node, Object arg) {
        Object result = null;
        node.toKeyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * first is walked before second. If second holds another ListNode, a chain of n such links
     * nests n calls of this overload, adding stack depth with each link.
     */
    public Object visit(ListNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    /**
     * keyword then operand; an overriding subclass sees the keyword's Token visit before any part
     * of the operand.
     */
    public Object visit(AddExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * dropKeyword then userName, two accept calls with the same arg.
     */
    public Object visit(DropUserStatementNode node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.userName.accept(this, arg);
        return result;
    }

    /**
     * The order is wrapper, expression, assignment; wrapper's entire subtree finishes before
     * expression starts.
     */
    public Object visit(ConstraintNode node, Object arg) {
        Object result = null;
        node.wrapper.accept(this, arg);
        node.expression.accept(this, arg);
        node.assignment.accept(this, arg);
        return result;
    }

    /**
     * column is walked before value, the same order the Assignment overload uses.
     */
    public Object visit(AssignmentStatement node, Object arg) {
        Object result = null;
        node.column.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    /**
     * keyword, reference, dataType in that order, three accept calls per TypeSpec.
     */
    public Object visit(TypeSpec node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.reference.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    /**
     * keyword then tablespace; a null in either throws NullPointerException at that field's accept
     * call.
     */
    public Object visit(TablespaceClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.tablespace.accept(this, arg);
        return result;
    }

    /**
     * Reads keyword and target only, leaving everything about the dropped object to target's
     * subtree.
     */
    public Object visit(DropStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * No isPresent test is made on any field, where included; in this class only the HavingClause
     * and Expression overloads test presence, and every field of every other node gets its accept
     * call.
     */
    public Object visit(DeleteStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.table.accept(this, arg);
        node.where.accept(this, arg);
        return result;
    }

    /**
     * Six children: head first, then first through fifth in order, six accept calls in all.
     */
    public Object visit(DropColumnNode node, Object arg) {
        Object result = null;
        node.head.accept(this, arg);
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    /**
     * column is visited before table, then equalsOperator, then value, four calls in the written
     * sequence.
     */
    public Object visit(SetClause node, Object arg) {
        Object result = null;
        node.column.accept(this, arg);
        node.table.accept(this, arg);
        node.equalsOperator.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    /**
     * Twelve fields are visited in the written sequence. openParen is reached eighth, after
     * columnList and schemaName, and tablespaceName is twelfth, so any consumer that depends on
     * order sees them in exactly this sequence.
     */
    public Object visit(CreateIndexStatement node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.indexName.accept(this, arg);
        node.tableName.accept(this, arg);
        node.columnList.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.indexOptions.accept(this, arg);
        node.schemaName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.tableSpec.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.indexType.accept(this, arg);
        node.tablespaceName.accept(this, arg);
        return result;
    }

    /**
     * name, columns, options: three children per TableSpec.
     */
    public Object visit(TableSpec node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.columns.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    /**
     * Twelve fields. tableName is visited before tableKeyword, and columns before openParen, with
     * storage reached last.
     */
    public Object visit(CreateTableStatement node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.tableName.accept(this, arg);
        node.tableKeyword.accept(this, arg);
        node.columns.accept(this, arg);
        node.openParen.accept(this, arg);
        node.constraints.accept(this, arg);
        node.options.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.tablespace.accept(this, arg);
        node.partition.accept(this, arg);
        node.comment.accept(this, arg);
        node.storage.accept(this, arg);
        return result;
    }

    /**
     * keyword then constraint; the constraint's subtree is walked after the keyword's visit
     * returns.
     */
    public Object visit(ConstraintDefinition node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.constraint.accept(this, arg);
        return result;
    }

    /**
     * Five fields first through fifth, in numeric order.
     */
    public Object visit(ColumnListItem node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    /**
     * Six fields. name comes before viewKeyword, and query is visited before asKeyword and select.
     */
    public Object visit(CreateViewNode node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.viewKeyword.accept(this, arg);
        node.columns.accept(this, arg);
        node.query.accept(this, arg);
        node.asKeyword.accept(this, arg);
        node.select.accept(this, arg);
        return result;
    }

    /**
     * openParen, expression, closeParen: the inner expression is walked fully between the two
     * parenthesis visits.
     */
    public Object visit(ParenthesizedExpression3 node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Three fields, dropKeyword, viewKeyword and viewName, with viewName's subtree last.
     */
    public Object visit(DropViewStatement node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.viewKeyword.accept(this, arg);
        node.viewName.accept(this, arg);
        return result;
    }

    /**
     * Three fields, the same shape as DropViewStatement, with tableName walked last.
     */
    public Object visit(DropTableStatement node, Object arg) {
        Object result = null;
        node.dropKeyword.accept(this, arg);
        node.tableKeyword.accept(this, arg);
        node.tableName.accept(this, arg);
        return result;
    }

    /**
     * Five fields: keyword, table, columns, values, source.
     */
    public Object visit(InsertStmt node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.table.accept(this, arg);
        node.columns.accept(this, arg);
        node.values.accept(this, arg);
        node.source.accept(this, arg);
        return result;
    }

    /**
     * The column subtree is walked between openParen and closeParen, after keyword.
     */
    public Object visit(KeyClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.column.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * The fields here are named open and close rather than openParen and closeParen; expression is
     * walked between them.
     */
    public Object visit(CheckNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.open.accept(this, arg);
        node.expression.accept(this, arg);
        node.close.accept(this, arg);
        return result;
    }

    /**
     * A single operand, so a Complement adds only one recursion level over its operand.
     */
    public Object visit(Complement node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * table, columnSpec and values go first, then the last three fields in reverse: third, then
     * second, then first.
     */
    public Object visit(InsertStatement node, Object arg) {
        Object result = null;
        node.table.accept(this, arg);
        node.columnSpec.accept(this, arg);
        node.values.accept(this, arg);
        node.third.accept(this, arg);
        node.second.accept(this, arg);
        node.first.accept(this, arg);
        return result;
    }

    /**
     * Nine accept calls, first through ninth in order; if all nine are Tokens, that is nine
     * visit(Token) calls and a return of null.
     */
    public Object visit(InsertSource node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        node.ninth.accept(this, arg);
        return result;
    }

    /**
     * first then second, two accept calls.
     */
    public Object visit(DefaultValueContext node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    /**
     * One child, literal; nothing else on a QuotedLiteral is read.
     */
    public Object visit(QuotedLiteral node, Object arg) {
        Object result = null;
        node.literal.accept(this, arg);
        return result;
    }

    /**
     * The wrapped expression is the only child visited.
     */
    public Object visit(ExpressionWrapper node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(ValueWrapper node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * keyword is visited before condition, so condition's whole subtree is walked last.
     */
    public Object visit(ConditionClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    public Object visit(ValueNode4 node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    /**
     * The child field is itself named node; it is the single accept call made here.
     */
    public Object visit(ValueNode node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    /**
     * source is visited before keyword and then target, so the first of the three calls goes to
     * source.
     */
    public Object visit(ToClause node, Object arg) {
        Object result = null;
        node.source.accept(this, arg);
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    /**
     * keyword then operand.
     */
    public Object visit(IntervalExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(ValueNode3 node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    /**
     * Only keyword is visited; no other field of a BlobExpr is read.
     */
    public Object visit(BlobExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    /**
     * keyword then length, two accept calls.
     */
    public Object visit(DeleteNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.length.accept(this, arg);
        return result;
    }

    /**
     * varbitName before length.
     */
    public Object visit(VarbitType node, Object arg) {
        Object result = null;
        node.varbitName.accept(this, arg);
        node.length.accept(this, arg);
        return result;
    }

    public Object visit(BooleanNode node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * left and right are each walked fully, then order, so order's subtree comes after both
     * operands.
     */
    public Object visit(SelectCompound node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        node.order.accept(this, arg);
        return result;
    }

    /**
     * target, condition, assignments: condition is walked before assignments.
     */
    public Object visit(UpdateNode node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        node.condition.accept(this, arg);
        node.assignments.accept(this, arg);
        return result;
    }

    /**
     * Only keyword is read, so the node is as shallow as its keyword's own subtree.
     */
    public Object visit(PrimitiveVisitorNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(LiteralNode2 node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    /**
     * realToken, argument, type, three calls in that sequence.
     */
    public Object visit(RealCast node, Object arg) {
        Object result = null;
        node.realToken.accept(this, arg);
        node.argument.accept(this, arg);
        node.type.accept(this, arg);
        return result;
    }

    /**
     * table, expression, dataType in sequence.
     */
    public Object visit(UpdateStatement node, Object arg) {
        Object result = null;
        node.table.accept(this, arg);
        node.expression.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    /**
     * left, right, then modifier, so modifier is reached only after both operands have been
     * walked.
     */
    public Object visit(IntersectNode node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        node.modifier.accept(this, arg);
        return result;
    }

    /**
     * Only name is visited here; the TimestampFunction2 overload further down reads four fields
     * instead.
     */
    public Object visit(TimestampFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        return result;
    }

    public Object visit(TimeNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(DateType node, Object arg) {
        Object result = null;
        node.dataType.accept(this, arg);
        return result;
    }

    public Object visit(VarcharExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * keyword, length, scale; a null scale throws NullPointerException after keyword and length
     * have been visited.
     */
    public Object visit(NumericType node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.length.accept(this, arg);
        node.scale.accept(this, arg);
        return result;
    }

    /**
     * Walks three named fields, head, expression and alias, rather than enumerating children the
     * way the ExpressionList overload does.
     */
    public Object visit(ExpressionList2 node, Object arg) {
        Object result = null;
        node.head.accept(this, arg);
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    /**
     * keyword, dataType, length.
     */
    public Object visit(FixedTypeNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.dataType.accept(this, arg);
        node.length.accept(this, arg);
        return result;
    }

    /**
     * expression, then lower, then upper: the tested value is walked before both bounds.
     */
    public Object visit(BetweenPredicate node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.lower.accept(this, arg);
        node.upper.accept(this, arg);
        return result;
    }

    public Object visit(PrecisionNode node, Object arg) {
        Object result = null;
        node.precision.accept(this, arg);
        return result;
    }

    /**
     * operand, low, high, the same three-part order as BetweenPredicate.
     */
    public Object visit(TernaryExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.low.accept(this, arg);
        node.high.accept(this, arg);
        return result;
    }

    /**
     * expression is walked between openParen and closeParen.
     */
    public Object visit(LengthSpec node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(OperandPair node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    /**
     * openParen is visited before name, then arguments and closeParen, four calls in all.
     */
    public Object visit(DataType node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.name.accept(this, arg);
        node.arguments.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(WrapperNode node, Object arg) {
        Object result = null;
        node.between.accept(this, arg);
        return result;
    }

    /**
     * Four fields, with escape walked last after expression, low and high.
     */
    public Object visit(BetweenNode node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.low.accept(this, arg);
        node.high.accept(this, arg);
        node.escape.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionNode2 node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(TermNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(Wrapper node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(ParenExpr2 node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Seven fields, first through seventh in order, seven accept calls per QuerySpec.
     */
    public Object visit(QuerySpec node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    /**
     * operand before dataType.
     */
    public Object visit(TypedOperand node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    public Object visit(WrapperExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(BinaryCondition node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    /**
     * expression before alias; the AliasedColumn and AliasedExpression overloads use the same
     * order.
     */
    public Object visit(PairNode node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    /**
     * expression then constraint.
     */
    public Object visit(DefaultClause node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.constraint.accept(this, arg);
        return result;
    }

    /**
     * target before value.
     */
    public Object visit(ValueNode2 node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(AliasedColumn node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    public Object visit(QuotedLiteral2 node, Object arg) {
        Object result = null;
        node.literal.accept(this, arg);
        return result;
    }

    /**
     * QuoteLiteral2, QuoteToken, QuoteLiteral, QuoteNode and QuotedLiteral3 each visit just a
     * quote field, one accept call each.
     */
    public Object visit(QuoteLiteral2 node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(QuoteToken node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(QuoteLiteral node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(QuoteNode node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    public Object visit(IntegerLiteral node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(DecimalLiteral node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(InnerNode node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(QuotedLiteral3 node, Object arg) {
        Object result = null;
        node.quote.accept(this, arg);
        return result;
    }

    /**
     * Seven fields, first through seventh in numeric order.
     */
    public Object visit(SevenPartNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    public Object visit(NodePair node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionNode node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    /**
     * dataType is visited after closeParen, so it is the last of the four children.
     */
    public Object visit(ParenthesizedExpression2 node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.dataType.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionNode3 node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(WrappedExprNode node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    /**
     * cbrtKeyword, openParen, argument, closeParen: four calls.
     */
    public Object visit(CbrtExpression node, Object arg) {
        Object result = null;
        node.cbrtKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(RandomFunction node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(SetSeed node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.seedExpr.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Ten fields. comma2 is visited second and comma1 last; keyword comes third, and lowBound and
     * highBound are reached after openParen.
     */
    public Object visit(WidthBucketExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.comma2.accept(this, arg);
        node.keyword.accept(this, arg);
        node.bucketCount.accept(this, arg);
        node.openParen.accept(this, arg);
        node.lowBound.accept(this, arg);
        node.highBound.accept(this, arg);
        node.closeParen.accept(this, arg);
        node.comma3.accept(this, arg);
        node.comma1.accept(this, arg);
        return result;
    }

    /**
     * dataType is walked after operand and before closeParen.
     */
    public Object visit(BtrimExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.dataType.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Six fields with comma between first and second.
     */
    public Object visit(DecodeFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.first.accept(this, arg);
        node.comma.accept(this, arg);
        node.second.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(EncodeExpr node, Object arg) {
        Object result = null;
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.first.accept(this, arg);
        node.comma.accept(this, arg);
        node.second.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * keyword, openParen, firstArg, comma, secondArg, closeParen.
     */
    public Object visit(RepeatExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Eight fields, each of firstComma and secondComma between the arguments around it, for eight
     * accept calls.
     */
    public Object visit(SplitPartNode node, Object arg) {
        Object result = null;
        node.nameToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.sourceArg.accept(this, arg);
        node.firstComma.accept(this, arg);
        node.delimiterArg.accept(this, arg);
        node.secondComma.accept(this, arg);
        node.indexArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(StrposExpression node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Five fields first through fifth, in order.
     */
    public Object visit(SubstrFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    /**
     * Eight fields: keyword, openParen, three arguments separated by comma and comma2, then
     * closeParen.
     */
    public Object visit(TranslateFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.comma2.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only keyword and close are visited; no argument field is read.
     */
    public Object visit(ClientEncodingNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.close.accept(this, arg);
        return result;
    }

    public Object visit(CharExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AsciiExpr node, Object arg) {
        Object result = null;
        node.asciiKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LengthFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(QuoteLiteralExpr node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ToHexFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * openParen is the first field reached, followed by source, keyword, start, length and
     * closeParen.
     */
    public Object visit(SubstringFunction node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.keyword.accept(this, arg);
        node.start.accept(this, arg);
        node.length.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * positionKeyword, openParen, substring, inKeyword, inSource, closeParen: substring is walked
     * before inSource.
     */
    public Object visit(PositionInClause node, Object arg) {
        Object result = null;
        node.positionKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.substring.accept(this, arg);
        node.inKeyword.accept(this, arg);
        node.inSource.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Nine fields; placing follows placingKeyword and from follows fromKeyword, with resultType
     * just before closeParen.
     */
    public Object visit(OverlayNode node, Object arg) {
        Object result = null;
        node.overlayKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.placingKeyword.accept(this, arg);
        node.placing.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.from.accept(this, arg);
        node.resultType.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(OctetLengthFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.value.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Seven fields: name, openParen, source, fromType, toType, format, closeParen.
     */
    public Object visit(ConvertFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.fromType.accept(this, arg);
        node.toType.accept(this, arg);
        node.format.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * inner is walked before openParen, so the first of the four calls goes to inner.
     */
    public Object visit(ParenthesizedExpression node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Four fields first through fourth, in order.
     */
    public Object visit(CurrentUserFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(LocalTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * functionName then precision; no parenthesis fields are read.
     */
    public Object visit(LocalTimestampFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.precision.accept(this, arg);
        return result;
    }

    public Object visit(FiveNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        return result;
    }

    /**
     * Six fields with comma between firstArg and secondArg.
     */
    public Object visit(DatePart node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DateTruncExpr node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.unit.accept(this, arg);
        node.comma.accept(this, arg);
        node.timestamp.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * date and reference are walked back to back, with no separator field between them.
     */
    public Object visit(AgeExpr node, Object arg) {
        Object result = null;
        node.ageKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.reference.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(IsFiniteFunction node, Object arg) {
        Object result = null;
        node.isFiniteName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * keyword and closeParen only; no openParen or argument field is visited.
     */
    public Object visit(TimeOfDayNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(UserFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.userRef.accept(this, arg);
        return result;
    }

    public Object visit(ParenthesizedExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ModFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ValueWrapper2 node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(AbsFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(CeilFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Four fields first through fourth.
     */
    public Object visit(RoundFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(ExpNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(FourPartNode4 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(BracketedClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.body.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * dataType is walked between argument and closeParen.
     */
    public Object visit(LogExpression node, Object arg) {
        Object result = null;
        node.logKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.dataType.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(Log10Node node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only keyword and closeParen are visited, two accept calls per PiFunction.
     */
    public Object visit(PiFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * base is walked before comma and exponent.
     */
    public Object visit(PowerFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.base.accept(this, arg);
        node.comma.accept(this, arg);
        node.exponent.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SignExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AsinFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * openParen and firstArg are visited before nameToken, so nameToken is the third of six calls.
     */
    public Object visit(Atan2Node node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.nameToken.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Visits atan2Keyword first, then yArgument before xArgument, unlike Atan2Node's ordering.
     */
    public Object visit(Atan2Function node, Object arg) {
        Object result = null;
        node.atan2Keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.yArgument.accept(this, arg);
        node.comma.accept(this, arg);
        node.xArgument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(CotFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(CosExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.arg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(CoshFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AtanFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AcosFunction node, Object arg) {
        Object result = null;
        node.acosName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DegreesFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(RadiansExpr node, Object arg) {
        Object result = null;
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SinExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TanExpr node, Object arg) {
        Object result = null;
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SignExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * wrapper comes first, then the parenthesised left, comma, right sequence.
     */
    public Object visit(PairExpr node, Object arg) {
        Object result = null;
        node.wrapper.accept(this, arg);
        node.openParen.accept(this, arg);
        node.left.accept(this, arg);
        node.comma.accept(this, arg);
        node.right.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Eight fields, three arguments split by comma and comma2.
     */
    public Object visit(ConcatFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.comma2.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * precision and scale are split by comma and enclosed by the two parenthesis visits.
     */
    public Object visit(FloatColumnType node, Object arg) {
        Object result = null;
        node.floatKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.precision.accept(this, arg);
        node.comma.accept(this, arg);
        node.scale.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(GreatestFunction node, Object arg) {
        Object result = null;
        node.greatestName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SqrtFunction node, Object arg) {
        Object result = null;
        node.sqrtKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LeastFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SoundexExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Eight fields, first through eighth in numeric order.
     */
    public Object visit(InstrFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        node.eighth.accept(this, arg);
        return result;
    }

    /**
     * leftKeyword, openParen, left, comma, right, closeParen.
     */
    public Object visit(LeftJoinNode node, Object arg) {
        Object result = null;
        node.leftKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.left.accept(this, arg);
        node.comma.accept(this, arg);
        node.right.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(RightFunction node, Object arg) {
        Object result = null;
        node.rightToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(QuoteIdentFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(LowerFunction node, Object arg) {
        Object result = null;
        node.lowerName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Nine fields; operand is visited after padString and just before closeParen.
     */
    public Object visit(LpadFunction node, Object arg) {
        Object result = null;
        node.function.accept(this, arg);
        node.openParen.accept(this, arg);
        node.string.accept(this, arg);
        node.separator1.accept(this, arg);
        node.length.accept(this, arg);
        node.separator2.accept(this, arg);
        node.padString.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * operand then operandAlias, both inside the parenthesis visits.
     */
    public Object visit(LtrimFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.operandAlias.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * secondArg and thirdArg are walked back to back, with no separator field between them.
     */
    public Object visit(ReplaceFunction node, Object arg) {
        Object result = null;
        node.replaceKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.thirdArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TruncFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.precision.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Seven fields; characters is visited before fromKeyword and source.
     */
    public Object visit(TrimExpression node, Object arg) {
        Object result = null;
        node.trimKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.characters.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.source.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Nine fields; the sequence matches the LpadFunction overload, with operand before closeParen.
     */
    public Object visit(PadFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.source.accept(this, arg);
        node.separator.accept(this, arg);
        node.width.accept(this, arg);
        node.separator2.accept(this, arg);
        node.padding.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * operand then characters, between the parenthesis visits.
     */
    public Object visit(RightTrimExpression node, Object arg) {
        Object result = null;
        node.rtrimKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.characters.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * comma is visited before startArg, and sourceArg after it, among seven calls.
     */
    public Object visit(SubstrNode node, Object arg) {
        Object result = null;
        node.nameToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.comma.accept(this, arg);
        node.startArg.accept(this, arg);
        node.sourceArg.accept(this, arg);
        node.lengthArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * keyword and closeParen only.
     */
    public Object visit(DatabaseStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(VersionClause node, Object arg) {
        Object result = null;
        node.versionKeyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Seven fields visited first, second, fourth, fifth, third, sixth, seventh: third is the fifth
     * child reached.
     */
    public Object visit(CountFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.fourth.accept(this, arg);
        node.fifth.accept(this, arg);
        node.third.accept(this, arg);
        node.sixth.accept(this, arg);
        node.seventh.accept(this, arg);
        return result;
    }

    /**
     * option is walked after argument, just before closeParen.
     */
    public Object visit(AvgExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.option.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(OperandExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * column then expr, inside the parenthesis visits.
     */
    public Object visit(MaxExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.column.accept(this, arg);
        node.expr.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * values is visited before operand.
     */
    public Object visit(MinExpression node, Object arg) {
        Object result = null;
        node.minKeyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.values.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * subject then expression.
     */
    public Object visit(StdDevFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.subject.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(VarianceNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * operand then expression, after function and openParen.
     */
    public Object visit(SumFunction node, Object arg) {
        Object result = null;
        node.function.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.expression.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(UpperFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * KeywordExpression, TablesKeyword and DatabasesNode each visit only keyword, one accept call
     * each.
     */
    public Object visit(KeywordExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(TablesKeyword node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    public Object visit(DatabasesNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    /**
     * The single statements field is visited once; whatever it holds is walked by its own
     * overload.
     */
    public Object visit(StatementsNode node, Object arg) {
        Object result = null;
        node.statements.accept(this, arg);
        return result;
    }

    /**
     * first then second; the ElseClause overload reads only its node field.
     */
    public Object visit(WhenClause node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(ElseClause node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(SelectNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    /**
     * first then second, two accept calls.
     */
    public Object visit(NotNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    /**
     * keyword before condition, rather than a left and right pair.
     */
    public Object visit(OrNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    /**
     * left then right; the left operand's subtree is finished before right begins.
     */
    public Object visit(AndNode node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(IdentifierNode node, Object arg) {
        Object result = null;
        node.child.accept(this, arg);
        return result;
    }

    public Object visit(NegatedComparisonNode node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    /**
     * operand is visited before keyword, then the subquery between openParen and closeParen.
     */
    public Object visit(ExistsPredicate node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.subquery.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(BinaryExpression node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionPair node, Object arg) {
        Object result = null;
        node.left.accept(this, arg);
        node.right.accept(this, arg);
        return result;
    }

    public Object visit(Operand node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * Four fields first through fourth.
     */
    public Object visit(InClauseNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * Five fields, with both bounds split by andKeyword.
     */
    public Object visit(BetweenClauseNode node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        node.betweenKeyword.accept(this, arg);
        node.lower.accept(this, arg);
        node.andKeyword.accept(this, arg);
        node.upper.accept(this, arg);
        return result;
    }

    /**
     * Four fields first through fourth.
     */
    public Object visit(LikeNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SimilarNode node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    /**
     * first then second.
     */
    public Object visit(IsNullNode node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    /**
     * keyword, table, columns.
     */
    public Object visit(IntoClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.table.accept(this, arg);
        node.columns.accept(this, arg);
        return result;
    }

    /**
     * keyword then source.
     */
    public Object visit(FromClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.source.accept(this, arg);
        return result;
    }

    public Object visit(GroupClause node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(PairNode2 node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(JoinCondition node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(Negation node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * whereKeyword then condition.
     */
    public Object visit(WhereClause node, Object arg) {
        Object result = null;
        node.whereKeyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    /**
     * byKeyword, expression, ordering.
     */
    public Object visit(OrderByNode node, Object arg) {
        Object result = null;
        node.byKeyword.accept(this, arg);
        node.expression.accept(this, arg);
        node.ordering.accept(this, arg);
        return result;
    }

    public Object visit(TypedExpr node, Object arg) {
        Object result = null;
        node.expr.accept(this, arg);
        node.type.accept(this, arg);
        return result;
    }

    public Object visit(SqlNodeWrapper node, Object arg) {
        Object result = null;
        node.target.accept(this, arg);
        return result;
    }

    /**
     * Unlike the HavingClause overload, no isPresent() check is made: keyword and condition are
     * both visited every time.
     */
    public Object visit(HavingClause2 node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.condition.accept(this, arg);
        return result;
    }

    /**
     * keyword, columns, then having, which is walked last.
     */
    public Object visit(GroupByClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.columns.accept(this, arg);
        node.having.accept(this, arg);
        return result;
    }

    /**
     * keyword then count; OffsetClause reads first then second.
     */
    public Object visit(LimitClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.count.accept(this, arg);
        return result;
    }

    public Object visit(OffsetClause node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(AliasedExpression node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        node.alias.accept(this, arg);
        return result;
    }

    /**
     * Six fields with comma between startDate and interval.
     */
    public Object visit(AddDateFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.startDate.accept(this, arg);
        node.comma.accept(this, arg);
        node.interval.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(AddTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DateFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * separator sits between startDate and endDate in the six-call sequence.
     */
    public Object visit(DateDiffExpression node, Object arg) {
        Object result = null;
        node.dateDiffToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.startDate.accept(this, arg);
        node.separator.accept(this, arg);
        node.endDate.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DayNode node, Object arg) {
        Object result = null;
        node.nameToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.dateArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * date is visited before openParen and closeParen, so the argument comes second of four.
     */
    public Object visit(DayNameExpression node, Object arg) {
        Object result = null;
        node.dayNameKeyword.accept(this, arg);
        node.date.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DayOfMonthFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DayOfWeekExpr node, Object arg) {
        Object result = null;
        node.functionToken.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(DayOfYearFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Four fields first through fourth.
     */
    public Object visit(LastDayFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    public Object visit(SubDateExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.date.accept(this, arg);
        node.comma.accept(this, arg);
        node.days.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(SubTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TimeFunction node, Object arg) {
        Object result = null;
        node.name.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Only first and second are visited.
     */
    public Object visit(TimeDiffFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(CurrentDateExpr node, Object arg) {
        Object result = null;
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(CurrentTimeExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.precision.accept(this, arg);
        return result;
    }

    /**
     * operand then closingToken; no opening field is read.
     */
    public Object visit(ParenExpr node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        node.closingToken.accept(this, arg);
        return result;
    }

    public Object visit(CurrentTimestampNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(YearFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(QuarterFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * date is visited before openParen, as in DayNameExpression.
     */
    public Object visit(MonthExpression node, Object arg) {
        Object result = null;
        node.monthKeyword.accept(this, arg);
        node.date.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * argument is visited before openParen and closeParen.
     */
    public Object visit(MinuteFunction node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.argument.accept(this, arg);
        node.openParen.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * expression is walked between the open and close fields.
     */
    public Object visit(HourNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.open.accept(this, arg);
        node.expression.accept(this, arg);
        node.close.accept(this, arg);
        return result;
    }

    public Object visit(SecondFunction node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argExpr.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(TimestampFunction2 node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(WeekOfYearExpression node, Object arg) {
        Object result = null;
        node.functionName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(NowExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(Md5Node node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.operand.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(InitCapExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.arg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * fillArg follows secondArg with no separator field between them.
     */
    public Object visit(LeftFillExpr node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.comma.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.fillArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * argument, firstArg and secondArg are walked consecutively inside the parentheses.
     */
    public Object visit(MapCharFunction node, Object arg) {
        Object result = null;
        node.funcName.accept(this, arg);
        node.openParen.accept(this, arg);
        node.argument.accept(this, arg);
        node.firstArg.accept(this, arg);
        node.secondArg.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    public Object visit(ToDateFunction node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        node.fourth.accept(this, arg);
        return result;
    }

    /**
     * openParen and first are visited before functionToken.
     */
    public Object visit(ConcatExpr node, Object arg) {
        Object result = null;
        node.openParen.accept(this, arg);
        node.first.accept(this, arg);
        node.functionToken.accept(this, arg);
        node.comma.accept(this, arg);
        node.second.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * Six fields: expression is walked before asKeyword and dataType.
     */
    public Object visit(CastExpression node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.openParen.accept(this, arg);
        node.expression.accept(this, arg);
        node.asKeyword.accept(this, arg);
        node.dataType.accept(this, arg);
        node.closeParen.accept(this, arg);
        return result;
    }

    /**
     * first then second.
     */
    public Object visit(Subquery node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        return result;
    }

    public Object visit(NodeWrapper node, Object arg) {
        Object result = null;
        node.context.accept(this, arg);
        return result;
    }

    public Object visit(NestedNode node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    /**
     * The parameter is named expressionNode, and its node field is the one child visited.
     */
    public Object visit(SequenceNode expressionNode, Object arg) {
        Object result = null;
        expressionNode.node.accept(this, arg);
        return result;
    }

    public Object visit(NextValFunction node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    public Object visit(CurrValFunction node, Object arg) {
        Object result = null;
        node.node.accept(this, arg);
        return result;
    }

    /**
     * keyword then statement; CommitNode uses the same two fields in the same order.
     */
    public Object visit(BeginStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.statement.accept(this, arg);
        return result;
    }

    public Object visit(CommitNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.statement.accept(this, arg);
        return result;
    }

    public Object visit(RollbackStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.target.accept(this, arg);
        return result;
    }

    public Object visit(DescribeStatement node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.table.accept(this, arg);
        return result;
    }

    public Object visit(ConstraintOnClause node, Object arg) {
        Object result = null;
        node.constraintsName.accept(this, arg);
        node.onName.accept(this, arg);
        node.constraint.accept(this, arg);
        return result;
    }

    public Object visit(IndexesClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.table.accept(this, arg);
        return result;
    }

    public Object visit(UsersClause node, Object arg) {
        Object result = null;
        node.usersKeyword.accept(this, arg);
        return result;
    }

    public Object visit(ViewsNode node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        return result;
    }

    /**
     * Six fields: userName comes before options, and password before passwordKeyword.
     */
    public Object visit(CreateUserStatementNode node, Object arg) {
        Object result = null;
        node.createKeyword.accept(this, arg);
        node.userName.accept(this, arg);
        node.options.accept(this, arg);
        node.userKeyword.accept(this, arg);
        node.password.accept(this, arg);
        node.passwordKeyword.accept(this, arg);
        return result;
    }

    /**
     * Three fields first through third.
     */
    public Object visit(PasswordClause node, Object arg) {
        Object result = null;
        node.first.accept(this, arg);
        node.second.accept(this, arg);
        node.third.accept(this, arg);
        return result;
    }

    /**
     * password is visited before options, after alterToken, userToken and userName.
     */
    public Object visit(AlterUser node, Object arg) {
        Object result = null;
        node.alterToken.accept(this, arg);
        node.userToken.accept(this, arg);
        node.userName.accept(this, arg);
        node.password.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    public Object visit(ExpressionWrapper2 node, Object arg) {
        Object result = null;
        node.inner.accept(this, arg);
        return result;
    }

    public Object visit(Assignment node, Object arg) {
        Object result = null;
        node.column.accept(this, arg);
        node.value.accept(this, arg);
        return result;
    }

    public Object visit(NegateExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    public Object visit(WrappedExpression node, Object arg) {
        Object result = null;
        node.expression.accept(this, arg);
        return result;
    }

    public Object visit(GroupExpression node, Object arg) {
        Object result = null;
        node.operand.accept(this, arg);
        return result;
    }

    /**
     * grantees is walked before toKeyword, and options last of seven.
     */
    public Object visit(GrantStatement node, Object arg) {
        Object result = null;
        node.grantKeyword.accept(this, arg);
        node.privileges.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.onObject.accept(this, arg);
        node.grantees.accept(this, arg);
        node.toKeyword.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    /**
     * revokees is walked before fromKeyword, the same shape as GrantStatement.
     */
    public Object visit(RevokeStatement node, Object arg) {
        Object result = null;
        node.revokeKeyword.accept(this, arg);
        node.privileges.accept(this, arg);
        node.onKeyword.accept(this, arg);
        node.onObject.accept(this, arg);
        node.revokees.accept(this, arg);
        node.fromKeyword.accept(this, arg);
        node.options.accept(this, arg);
        return result;
    }

    public Object visit(ClusterClause node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.columns.accept(this, arg);
        return result;
    }

    /**
     * keyword, table, option: three calls, and the last overload in this class.
     */
    public Object visit(TruncateStatement2 node, Object arg) {
        Object result = null;
        node.keyword.accept(this, arg);
        node.table.accept(this, arg);
        node.option.accept(this, arg);
        return result;
    }
}
