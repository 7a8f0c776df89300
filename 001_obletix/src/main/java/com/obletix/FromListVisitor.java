package com.obletix;

import java.util.Enumeration;

/**
 * Reads the FROM list of a query into its block: one SourceRef per table reference, a base table
 * or a derived table ( query ) with its alias, each added with ParseContext.addSource; the ON
 * conditions of the joins go to the block's join conditions, where ContextVisitor binds them.
 * <p>
 * The list is a PairNode2: the first reference, then choice 0 ", reference" or choice 1 a
 * JoinCondition (the join type, a choice 0 INNER, 1 LEFT, 2 RIGHT, 3 FULL, 4 CROSS, and the
 * sequence of the reference and the optional "ON condition"). A reference is a GroupClause:
 * choice 0 the sequence of a table name and its optional alias, 1 of a ( query ) and its alias.
 */
public class FromListVisitor extends TraversingVisitor
{
	private SessionContext session;

	public FromListVisitor(SessionContext session)
	{
		this.session = session;
	}

	@Override
	public Object visit(PairNode2 list, Object arg)
	{
		ParseContext context = (ParseContext) arg;
		addReference(list.first, context, (short) 0);
		for (Enumeration e = list.second.children(); e.hasMoreElements();)
		{
			ExpressionWrapper3 item = (ExpressionWrapper3) e.nextElement();
			if (item.precedence == 0)
			{
				addReference((GroupClause) ((ArgList) item.inner).getChild(1), context, (short) 0);
				continue;
			}
			JoinCondition join = (JoinCondition) item.inner;
			ArgList rest = (ArgList) join.second;
			addReference((GroupClause) rest.getChild(0), context, (short) ((ExpressionWrapper3) join.first).precedence);
			Expression on = (Expression) rest.getChild(1);
			if (on.isPresent())
			{
				ExpressionTreeBuilder condition = new ExpressionTreeBuilder(session);
				((ArgList) on.value).getChild(1).accept(condition, context);
				context.getJoinConditions().add(condition.resultNode);
			}
		}
		return null;
	}

	/** A source for the reference; joinType is the join's choice, 0 for an inner join. */
	private SourceRef addReference(GroupClause reference, ParseContext context, short joinType)
	{
		ExpressionWrapper3 choice = (ExpressionWrapper3) reference.node;
		ArgList parts = (ArgList) choice.inner;
		SourceRef source = context.newSource();
		String alias = aliasOf((Expression) parts.getChild(1));
		if (choice.precedence == 0)
		{
			ColumnReference name = new ColumnReference(session.getSource());
			parts.getChild(0).accept(name, context);
			source.kind = SourceRef.BASETABLE;
			source.setTableName(name.getResolvedName());
		}
		else
		{
			if (alias == null)
				throw new SqlException(Messages.INVALID_COLUMN_REFERENCE, 0, Messages.INVALID_COLUMN_REFERENCE_CODE);
			ParseContext query = new ParseContext(session);
			query.parentQuery = context;
			((ParenthesizedExpression2) parts.getChild(0)).expression.accept(new ContextVisitor(session), query);
			source.kind = SourceRef.SUBQUERY;
			source.derivedQuery = query;
			source.setTableName(alias);
		}
		source.alias = alias == null ? source.getTableName() : alias;
		source.joinType = joinType;
		context.addSource(source);
		return source;
	}

	/** The name an optional alias gives, or null. */
	private String aliasOf(Expression alias)
	{
		if (!alias.isPresent())
			return null;
		final String[] found = new String[1];
		alias.value.accept(new ColumnReference(session.getSource())
		{
			@Override
			public Object visit(ColumnName column, Object arg)
			{
				found[0] = (String) super.visit(column, arg);
				return found[0];
			}
		}, null);
		return found[0];
	}
}
