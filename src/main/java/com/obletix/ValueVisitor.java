/*
 * Walks expression parse trees and builds ValueDescriptor trees inside the EvalContext passed as
 * each visit's argument. Literal and column visits fill in the descriptor held there, while
 * operator visits replace it with a new node whose left and right operands are the earlier and the
 * later descriptor. SQL text is collected alongside on nodeStack: each visited Token is appended
 * to the top entry, and operator visits swap that entry for their new node. Query specifications
 * are resolved into a ParseContext with separate select-list, from-list and where visitors plus
 * ExpressionResolver. As an Observer, it also appends any String passed to update.
 */
package com.obletix;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * Visits an expression and builds SqlExpression nodes from it.  Recognizes
 * field names and aliases.
 * In essence these evaluators are a visitor pattern applied to expression types.
 */

public class ValueVisitor extends VisitorBase implements Observer
{
	/**
	 * Session context used for the schema lookup and the parse handler, and as the source passed
	 * to helper visitors.
	 */
	private SessionContext context;
	/**
	 * Assigned only by visit(BinaryCondition); visit(ExpressionNode) reads it back from a nested
	 * visitor after the payload is visited.
	 */
	public ValueDescriptor currentNode = null;

	/**
	 * Observers are added and removed through the public methods, but only this class can notify
	 * them.
	 */
	private EventSource observable = new EventSource();

	// Expressions whose SQL text is being collected; tokens are appended to the top one.
	public Stack nodeStack = new Stack<>();

	/**
	 * Schema found in the constructor from the context's source description; used to resolve names
	 * while binding query blocks.
	 */
	public Schema nameResolver = null;

	public void addObserver(Observer o)
	{
		this.observable.addObserver(o);
	}

	private void notifyObservers(Object s)
	{
		this.observable.notifyObservers(s);
	}

	public void deleteObserver(Observer o)
	{
		this.observable.deleteObserver(o);
	}

	public void setChanged()
	{
		this.observable.setChanged();
	}



	/**
	 * Ignores the incoming argument and builds into its own EvalContext. That context's descriptor
	 * is pushed so token text from both sides collects in it; the same descriptor is stored in
	 * currentNode and returned.
	 */
	@Override
	public Object visit(BinaryCondition condition, Object o)
	{

		EvalContext evalContext = new EvalContext();
		evalContext.value = new ValueDescriptor();

		if (System.getProperty("TrackSQLExpression")!=null && System.getProperty("TrackSQLExpression").equals("1"))
		{
		}

		nodeStack.push(evalContext.value);

		condition.left.accept(this, evalContext);

		// The right side is optional; when it is absent the result holds only the left side, and
		// both branches read the same context value.
		if (condition.right.hasValue())
		{
			condition.right.accept(this, evalContext);
			currentNode = (ValueDescriptor) evalContext.value;
		}
		else
		{
			currentNode = (ValueDescriptor)evalContext.value;

		}

		// Popped only on a normal return; an exception from either side leaves this descriptor on
		// the stack.
		nodeStack.pop();
		return currentNode;
	}

	/**
	 * Takes a sign from the optional expression, visits the alias into the caller's context and
	 * stamps the sign on that context's descriptor.
	 */
	@Override
	public Object visit(AliasedColumn column, Object o)
	{
		String str2 = null;

		if (column.expression.hasValue())
		{
			ExpressionWrapper3 wrapper = (ExpressionWrapper3) column.expression.value;
			// Only precedence 0 and 1 yield a sign token; any other precedence, like an absent
			// expression, leaves the default "+".
			switch (wrapper.precedence)
			{
			case 0:
				str2 = ((Token) wrapper.inner).image;
				break;
			case 1:
				str2 = ((Token) wrapper.inner).image;
				break;
			}
		}

		column.alias.accept(this, o);

		ValueDescriptor ch1=(ValueDescriptor) ((EvalContext)o).value;

		if (str2 == null)
			ch1.sign = "+";
		else
			ch1.sign = str2;

		return ch1;

	}

	/**
	 * Every ValueVisitor, including the nested ones made for ExpressionNode kind 0, repeats the
	 * schema lookup through the Database singleton.
	 */
	public ValueVisitor(SessionContext context)
	{
		this.context = context;
		nameResolver = Database.getInstance().getSchema(context.describeSource());
	}

	/**
	 * Builds a fresh ParseContext for a query specification and fills it by visiting the clauses.
	 * It then resolves and binds the block and records it on the caller's descriptor as a query;
	 * the return value is always null.
	 */
	@Override
	public Object visit(QuerySpec querySpec, Object o)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) o).value;

		ParseContext block = new ParseContext(context);
		ParseContext outerBlock = null;
		// Any failure while fetching the enclosing block is ignored, so the block's outer link is
		// then null.
		try
		{
			outerBlock = context.getHandler().getCurrentContext();
		}
		catch (Exception e){}
		// The new block is made current before any clause is visited and stays current until the
		// handler is reset below.
		context.getHandler().setCurrentContext(block);

		querySpec.first.accept(this, o);
		if (querySpec.second.hasValue())
		{
			// TRUE(value 1) if duplicates must be eliminated; FALSE (value 0)
			// otherwise.

			if (((ExpressionWrapper3) querySpec.second.value).precedence == 0)
				block.distinct = false;
			else
				block.distinct = true;
		}
		else block.distinct = false;

		// fourth, second and seventh are visited by this visitor into the caller's context. The
		// select list, from list and where clause go to dedicated visitors that write into block.
		querySpec.fourth.accept(this, o);
		querySpec.second.accept(this, o);

		SelectListVisitor selectListVisitor = new SelectListVisitor(context);
		querySpec.third.accept(selectListVisitor, block);

		FromListVisitor fromListVisitor = new FromListVisitor(context);
		querySpec.fifth.accept(fromListVisitor, block);

		WhereVisitor whereVisitor = new WhereVisitor(context);
		querySpec.sixth.accept(whereVisitor, block);

		querySpec.seventh.accept(this, o);

		// Order matters: select items are resolved against the tables first, then the column list
		// is completed, then the ON conditions of the joins and WHERE are bound, as ContextVisitor
		// binds a block's, then type flags are applied.
		ExpressionResolver.resolveSelectList(block.selectItems, block.tables,
		    nameResolver, context);

		ExpressionResolver.completeColumnList(block.selectItems, block.tables,
		    block.selectItems, 1, context.getHandler(), nameResolver);
		// Each join condition is bound with the final argument true; WHERE uses bindCondition
		// instead and is skipped when absent.
		Enumeration joins = block.getJoinConditions().elements();
		while (joins.hasMoreElements())
			ExpressionResolver.bindConditionNode((ConditionNode) joins.nextElement(), block, context.getHandler(), nameResolver, true);
		if (block.getWhereCondition() != null)
			ExpressionResolver.bindCondition(block.getWhereCondition(), block, context.getHandler(), nameResolver);

		ExpressionResolver.applyTypeFlags(block, Database.getInstance().getSchema(context.describeSource()));
		block.resolve(nameResolver);

		x1.opType = 64; // query
		x1.querySpec = block;
		block.setPhase(ParseContext.PHASE_BOUND);

		block.outer = outerBlock;

		context.getHandler().reset();

		block.subqueryNeeded = ExpressionResolver.needsSubquery(block);

		block.finish(x1, context.getHandler());

		return obj1;
	}

	/**
	 * Marks the caller's descriptor and lets a SqlWriter built over it consume the wrapped node;
	 * returns null.
	 */
	@Override
	public Object visit(WrappedExprNode writerNode, Object neutralObj)
	{

		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 32; // writer
			Object obj1 = null;

			SqlWriter writer = new SqlWriter(x1, context);
			writerNode.inner.accept(writer, neutralObj);

		return null;
	}

	/**
	 * Both sides are visited into the same context, so they write into one descriptor rather than
	 * forming an operator node.
	 */
	@Override
	public Object visit(AndNode pair, Object neutralObj)
	{
		Object obj1 = null;
		pair.left.accept(this, neutralObj);
		pair.right.accept(this, neutralObj);
		return obj1;
	}

	/**
	 * For kind 0, a fresh ValueVisitor with its own nodeStack visits the payload, and its
	 * currentNode is added as an operand. Since only visit(BinaryCondition) sets currentNode, that
	 * operand is null unless that visit was reached. Kind 1 visits in place, and other kinds do
	 * nothing.
	 */
	@Override
	public Object visit(ExpressionNode node, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) (((EvalContext) neutralObj).value);
		switch (node.expression.kind)
		{
		case 0:
			ValueVisitor nested = new ValueVisitor(context); 
			node.expression.payload.accept(nested, neutralObj);			
			x1.operands.add(nested.currentNode);
			break;
		case 1:
			node.expression.payload.accept(this, neutralObj);
			break;
		}
		return obj1;
	}

	/**
	 * The parentheses and the inner query go to a QueryStatement visitor, whose context becomes
	 * the descriptor's query spec; the trailing data type is then visited by this visitor.
	 */
	@Override
	public Object visit(ParenthesizedExpression2 node, Object neutralObj)
	{
		Object obj1 = null;

		QueryStatement statementVisitor = new QueryStatement(context.getSource());

		node.openParen.accept(statementVisitor, neutralObj);
		node.expression.accept(statementVisitor, neutralObj);

		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 64; // query
		x1.querySpec = statementVisitor.context;

		node.closeParen.accept(statementVisitor, neutralObj);
		node.dataType.accept(this, neutralObj);

		return obj1;
	}

	/**
	 * Visits the expression, then the alias when present, into the same context; returns null
	 * either way.
	 */
	@Override
	public Object visit(PairNode pair, Object neutralObj)
	{
		pair.expression.accept(this, neutralObj);
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		if (pair.alias.hasValue())
		{
			pair.alias.accept(this, neutralObj);
			return null;
		}
		else
			return null;
	}

	/**
	 * Builds a multiplicative operator node. On entry the context holds the left operand and
	 * nodeStack's top holds its text. On exit the context holds the operator node, whose sql joins
	 * the left text, the operator token and the right text, and the stack is back at its old depth
	 * with that node on top.
	 */
	@Override
	public Object visit(DefaultClause clause, Object neutralObj)
	{

		EvalContext evalContext = (EvalContext) neutralObj;
		ValueDescriptor x0 = (ValueDescriptor) evalContext.value;

		ValueDescriptor x1 = new ValueDescriptor();
		if (System.getProperty("TrackSQLExpression")!=null&& System.getProperty("TrackSQLExpression").equals("1"))
		{
		}

		// The popped entry is replaced by x1, so the operator token's text lands in x1 after the
		// left text, e.g. "a" then "*".
		ValueDescriptor x2 = (ValueDescriptor) nodeStack.pop();
		x1.sql += x2.sql;
		nodeStack.push(x1);

		x1.leftOperand = x0;


		// 16 marks an arithmetic operator node.
		switch (clause.expression.kind)
		{
		case 0:
			x1.opType=16;
			x1.operator = "*";
			break;
		case 1:
			x1.opType=16;
			x1.operator = "\\";
			break;
		case 2:
			x1.opType=16;
			x1.operator = "MOD";
			break;
		case 3:
			x1.opType=16;
			x1.operator = "DIV";
			break;
		case 4:
			x1.opType=16;
			x1.operator = "%";
			break;
		}

		// Kinds outside 0 to 4 leave opType and operator unset, though the expression is still
		// visited.
		clause.expression.accept(this, neutralObj);

		// The right operand is collected into a fresh node.
		ValueDescriptor x3 = new ValueDescriptor();
		if (System.getProperty("TrackSQLExpression")!=null && System.getProperty("TrackSQLExpression").equals("1"))
		{
		}
		// The right operand gets its own stack entry and context value, so its text and fields
		// stay apart from the left side's.
		nodeStack.push(x3);
		evalContext.value = x3;
		clause.constraint.accept(this, neutralObj);

		// Reads the context value rather than x3, so if the right side built its own operator
		// node, that node becomes the right operand.
		x1.rightOperand=(ValueDescriptor)evalContext.value;

		evalContext.value = x1;

		// Pops the right side's text entry and appends it, e.g. "a*" plus "b" gives "a*b", leaving
		// x1 on top.
		x2 = (ValueDescriptor) nodeStack.pop();
		x1.sql += x2.sql;
		return null;
	}

	/**
	 * Same stack and context protocol as visit(DefaultClause), for the +, - and || operators
	 * chosen by the target's kind; other kinds leave opType and operator unset.
	 */
	@Override
	public Object visit(ValueNode2 node, Object neutralObj)
	{
		EvalContext evalContext = (EvalContext) neutralObj;
		ValueDescriptor x0 = (ValueDescriptor) evalContext.value;

		ValueDescriptor x1 = new ValueDescriptor();
		if (System.getProperty("TrackSQLExpression")!=null && System.getProperty("TrackSQLExpression").equals("1"))
		{
		}

		ValueDescriptor x2 = (ValueDescriptor) nodeStack.pop();
		x1.sql += x2.sql;

		nodeStack.push(x1);

		x1.leftOperand = x0;

		switch (node.target.kind)
		{
		case 0:
			x1.opType=16;
			x1.operator = "+";
			break;
		case 1:
			x1.opType=16;
			x1.operator = "-";
			break;
		case 2:
			x1.opType=16;
			x1.operator = "||";
			break;
		}

		node.target.accept(this, neutralObj);

		ValueDescriptor x3 = new ValueDescriptor();
		if (System.getProperty("TrackSQLExpression")!=null && System.getProperty("TrackSQLExpression").equals("1"))
		{
		}
		nodeStack.push(x3);
		evalContext.value = x3;

		node.value.accept(this, neutralObj);

		x1.rightOperand = (ValueDescriptor)evalContext.value;
		evalContext.value = x1;

		x2 = (ValueDescriptor) nodeStack.pop();
		x1.sql += x2.sql;

		return null;
	}

	/**
	 * Returns the descriptor held before the visit. If the operand replaced the context value with
	 * an operator node, the caller gets the earlier descriptor, which is now that node's left
	 * operand.
	 */
	@Override
	public Object visit(Operand node, Object neutralObj)
	{
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		node.operand.accept(this, neutralObj);
		return x1;
	}


	/**
	 * Fills the context's descriptor as a column reference. Precedence 0 is a qualified name whose
	 * children are qualifier, separator and name: for t.c the qualifier is resolved through
	 * ColumnReference, and c becomes the column name and alias. Precedence 1 is a bare name and
	 * also sets columnName; any other precedence throws SqlParseException.
	 */
	@Override
	public Object visit(ExpressionWrapper columnNode, Object neutralObj)
	{
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 4; // column
		x1.column = new ColumnRef();

		switch (columnNode.expression.precedence)
		{
		case 0:
			NodeWrapper qualifierNode = (NodeWrapper)((ArgList) columnNode.expression.inner).getChild(0);
			ColumnReference columnRef = new ColumnReference (this.context.getSource());
			qualifierNode.accept(columnRef, null);
			String qualifier1 = columnRef.getResolvedName();
			Token separator = (Token) ((ArgList) columnNode.expression.inner).getChild(1);
			ColumnName name = (ColumnName) ((ArgList) columnNode.expression.inner)
			    .getChild(2);
			x1.column.name = (String) name.accept(this, neutralObj);
			x1.column.setQualifier(qualifier1);

			x1.alias = x1.column.name;
			break;
		case 1:
			x1.column.name = (String) ((ColumnName) columnNode.expression.inner).accept(this, neutralObj);

			x1.columnName = x1.alias = x1.column.name;
			break;
		default:
			throw new SqlParseException(ParseErrors.INVALID_SQL, 0, ParseErrors.UNEXPECTED_TOKEN);
		}
		return null;
	}

	/**
	 * opType 2 is set first, so an inner visit that sets its own opType overrides it.
	 */
	@Override
	public Object visit(ValueExpression node, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2; // value

		node.expression.accept(this, neutralObj);
		return obj1;
	}

	/**
	 * Unlike the typed literal visits below, this one passes the quote token through visit(Token),
	 * so its text is also appended to nodeStack's top.
	 */
	@Override
	public Object visit(SingleQuoteNode node, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.literalValue = node.quote.image;
		x1.opType = 2;
		node.quote.accept(this, neutralObj);
		return obj1;
	}

	/**
	 * Like the other typed literal visits, this records the token image and a TypedValue but
	 * appends no text to nodeStack; here the type is CLOB.
	 */
	@Override
	public Object visit(InnerNode literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;
		TypedValue t = new TypedValue();
		t.sqlType = Types.CLOB;
		x1.valueType = t;
		x1.literalValue = literal.node.image;
		return obj1;
	}

	@Override
	public Object visit(QuotedLiteral3 literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;
		TypedValue t = new TypedValue();
		t.sqlType=Types.BINARY;
		x1.valueType = t;
		x1.literalValue = literal.quote.image;
		return obj1;
	}

	@Override
	public Object visit(DecimalLiteral literal, Object neutralObj)
	{
		Object obj1 = null;

		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;

		TypedValue t = new TypedValue();
		t.sqlType = Types.DECIMAL;
		x1.valueType = t;

		x1.literalValue = literal.node.image;

		return obj1;
	}

	/**
	 * Precedence 0 and 2 hold a token list whose images are appended in order to the existing
	 * literalValue, e.g. "12" and ".5" add "12.5". Precedence 1 and 3 hold one token that replaces
	 * it, and other values leave it as is; the wrapper is visited either way.
	 */
	@Override
	public Object visit(NestedNode node, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;

		switch (node.expression.precedence)
		{
		case 0:
		case 2:
			Enumeration enum1 = ((ArgList) node.expression.inner).children();
			while (enum1.hasMoreElements())
			{
				Token token = ((Token) enum1.nextElement());
				x1.literalValue += token.image;
			}
			break;
		case 1:
		case 3:
			x1.literalValue = ((Token) node.expression.inner).image;
			break;
		}
		node.expression.accept(this, neutralObj);
		return obj1;
	}

	/**
	 * A fresh descriptor is not stored in the context, so anything written to it is not visible
	 * through the context afterwards.
	 */
	private ValueDescriptor currentOrNew(Object neutralObj)
	{
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		if (x1 == null)
			x1 = new ValueDescriptor();
		return x1;
	}


	/**
	 * ExpressionTreeBuilder turns the node into a ConditionNode. When its nodeType is 4, its term
	 * is copied into the target and "(" is prepended to the target's sql. Otherwise the target
	 * keeps the condition, and the condition's text is appended to nodeStack's top.
	 */
	@Override
	public Object visit(SelectNode node, Object neutralObj)
	{
		ExpressionTreeBuilder builder = new ExpressionTreeBuilder(context);
		ValueDescriptor target = currentOrNew(neutralObj);

		node.accept(builder, neutralObj);

		ConditionNode condition = builder.resultNode;
		if (condition.nodeType == 4)
		{
			ValueDescriptor.copyInto(condition.term, target);
			target.sql = "(" + target.sql;
		}
		else
		{
			target.clause = condition;
			target.opType = 128; // condition
			appendToCurrent(condition.sqlText);
		}
		
		return null;
	}

	@Override
	public Object visit(Token token, Object neutralObj)
	{
		appendToCurrent(token.image);
		return null;
	}

	/**
	 * Appends to nodeStack's top. When that entry has opType 32 and functionCode 6, a CURRENT_DATE
	 * token in any letter case instead replaces its whole sql with "DATE". Any failure, such as
	 * EmptyStackException from an empty stack, becomes a SqlParseException without the cause.
	 */
	private void appendToCurrent(String str)
	{
		try
		{
			ValueDescriptor current = (ValueDescriptor) nodeStack.peek();			
			if (current.opType == 32)
			  if (current.functionCode == 6)
			    if (str.equalsIgnoreCase("CURRENT_DATE"))
			    {
			    	current.sql="DATE"; // replaces the collected text instead of appending
			    	return;
			    }
			current.sql += str;
		}
		catch (Exception e)
		{
			throw new SqlParseException(ParseErrors.INVALID_SQL, 0,
			    ParseErrors.UNEXPECTED_TOKEN);
		}
	}

	public void appendText(String str)
	{
		appendToCurrent(str);
	}

	/**
	 * Observer callback. arg must be a String; a ClassCastException here arises before
	 * appendToCurrent, so it is not turned into a SqlParseException.
	 */
	public void update(Observable o, Object arg)
	{
		appendText((String) arg);
	}

	/**
	 * The operand is visited first; then literalValue and opType are overwritten from the
	 * operand's token, which must be a Token.
	 */
	@Override
	public Object visit(ValueWrapper wrapper, Object neutralObj)
	{
		Object obj1 = null;
		wrapper.operand.accept(this, neutralObj);
		Token token = (Token) wrapper.operand.token;
		ValueDescriptor x1 = currentOrNew(neutralObj);
		x1.literalValue = token.image;
		x1.opType = 2;
		return obj1;
	}

	@Override
	public Object visit(QuoteNode literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		// Clears any literal value, so only the quote token's text survives, through nodeStack.
		x1.literalValue = null;
		x1.opType = 2;
		literal.quote.accept(this, neutralObj);
		return obj1;
	}

	/**
	 * Token visitor that, on a CURRENT_TIME_STAMP token in any letter case, replaces the sql of
	 * the enclosing visitor's context descriptor with "TIMESTAMP" and ignores all other tokens.
	 * The descriptor comes from the argument, not from nodeStack.
	 */
	class TimeStampSpecHandler extends VisitorBase
	{

		public TimeStampSpecHandler()
		{
		}

		@Override
		public Object visit(Token token, Object neutralObj)
		{
			if (token.image.equalsIgnoreCase("CURRENT_TIME_STAMP"))
			{
				ValueDescriptor x = currentOf(ValueVisitor.this, neutralObj);
				x.sql = "TIMESTAMP";
			}
			return null;
		}
	}

	/**
	 * Types the literal as Types.OTHER and, like the TIMESTAMP, TIME and DATE visits below,
	 * appends no text.
	 */
	@Override
	public Object visit(QuoteLiteral literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;
		TypedValue t = new TypedValue();
		t.sqlType=Types.OTHER;
		x1.valueType = t;
		x1.literalValue = literal.quote.image;
		return obj1;
	}

	@Override
	public Object visit(QuotedLiteral2 literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;
		TypedValue t = new TypedValue();
		t.setType(Types.TIMESTAMP, TypedValue.TIMESTAMP_CLASS, 0, 0);
		x1.valueType = t;
		x1.literalValue = literal.literal.image;
		return obj1;
	}

	@Override
	public Object visit(QuoteLiteral2 literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;
		TypedValue t = new TypedValue();
		t.setType(Types.TIME, TypedValue.TIME_CLASS, 0, 0);
		x1.valueType = t;
		x1.literalValue = literal.quote.image;
		return obj1;
	}

	@Override
	public Object visit(QuoteToken literal, Object neutralObj)
	{
		Object obj1 = null;
		ValueDescriptor x1 = (ValueDescriptor) ((EvalContext) neutralObj).value;
		x1.opType = 2;
		TypedValue t = new TypedValue();
		t.setType(Types.DATE, TypedValue.DATE_CLASS, 0, 0);
		x1.valueType = t;
		x1.literalValue = literal.quote.image;
		return obj1;
	}

	/**
	 * Returns the name as a String without appending any text. Precedence 0 is a plain token and
	 * precedence 1 a token inside a LiteralNode; any other precedence returns null.
	 */
	@Override
	public Object visit(ColumnName name, Object neutralObj)
	{
		String str2 = null;
		switch (name.expression.precedence)
		{
		case 0:
			str2 = ((Token) name.expression.inner).image;
			break;
		case 1:
			str2 = ((Token) ((LiteralNode) name.expression.inner).child.token).image;
			break;
		}
		return str2;
	}

	// Returns the expression held by the given context, or a new one.
	static public ValueDescriptor currentOf(ValueVisitor n1, Object neutralObj)
	{
		return n1.currentOrNew(neutralObj);
	}
}
