package com.obletix;

import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Reads the FROM list of a query into its block: one SourceRef per table reference, a base table
 * or a derived table ( query ) with its alias (a view is one, read from its text), each added
 * with ParseContext.addSource; the ON conditions of the joins go to the block's join conditions,
 * where ContextVisitor binds them.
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
		// The first reference has no join before it, so it goes in with join type 0.
		addReference(list.first, context, (short) 0);
		for (Enumeration e = list.second.children(); e.hasMoreElements();)
		{
			ExpressionWrapper3 item = (ExpressionWrapper3) e.nextElement();
			// Choice 0 is ", reference": child 0 of its sequence is the comma, child 1 the
			// reference.
			if (item.precedence == 0)
			{
				addReference((GroupClause) ((ArgList) item.inner).getChild(1), context, (short) 0);
				continue;
			}
			JoinCondition join = (JoinCondition) item.inner;
			ArgList rest = (ArgList) join.second;
			// The join's choice index, 0 INNER to 4 CROSS, is used directly as joinType.
			short joinType = (short) ((ExpressionWrapper3) join.first).precedence;
			SourceRef joined = addReference((GroupClause) rest.getChild(0), context, joinType);
			Expression on = (Expression) rest.getChild(1);
			// A join written without ON adds no condition, to either the block or the joined
			// source.
			if (on.isPresent())
			{
				ExpressionTreeBuilder condition = new ExpressionTreeBuilder(session);
				((ArgList) on.value).getChild(1).accept(condition, context);
				// an outer join's ON condition keeps the rows it fails (an inner join's filters them)
				condition.resultNode.onClause = joinType != 0;
				context.getJoinConditions().add(condition.resultNode);
				joined.joins.add(condition.resultNode);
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
		// In both choices, child 1 of the sequence is the optional alias.
		String alias = aliasOf((Expression) parts.getChild(1));
		if (choice.precedence == 0)
		{
			ColumnReference name = new ColumnReference(session.getSource());
			parts.getChild(0).accept(name, context);
			source.kind = SourceRef.BASETABLE;
			source.setTableName(name.getResolvedName());
			DatabaseSession schema = session.getSource().getSchema();
			// A table of that name is preferred; the view is looked up only when no table has the
			// name.
			View view = schema.findTable(source.getTableName()) == null ? schema.findView(source.getTableName()) : null;
			if (view != null)
			{
				source.kind = SourceRef.SUBQUERY;
				source.derivedQuery = viewQuery(view, context);
			}
		}
		else
		{
			// A derived table must have an alias, since the alias becomes its table name.
			if (alias == null)
				throw new SqlException(Messages.INVALID_COLUMN_REFERENCE, 0, Messages.INVALID_COLUMN_REFERENCE_CODE);
			source.kind = SourceRef.SUBQUERY;
			source.derivedQuery = derivedQuery(((ParenthesizedExpression2) parts.getChild(0)).expression, context);
			source.setTableName(alias);
		}
		// a DISTINCT derived table is grouped by its select list, as the analysis groups a block,
		// so its rows are combined across the nodes like a grouped one's
		if (source.derivedQuery != null && source.derivedQuery.distinct && !source.derivedQuery.grouped)
		{
			source.derivedQuery.aggregateColumns.addAll(source.derivedQuery.selectList);
			// The block is resolved again so the grouping added above takes effect.
			source.derivedQuery.resolve(session.getSource().getSchema());
		}
		// Without an alias, a base table is known by its own name.
		source.alias = alias == null ? source.getTableName() : alias;
		// joinType is the outer-join level the planner and the builder read: a LEFT JOIN's table
		// is one level deeper than the tables before it, a RIGHT JOIN's tables before it one
		// deeper than it; inner and cross joins stay at level 0. Levels have no full join: a FULL
		// JOIN's table is a LEFT JOIN's, flagged fullJoin() for the builder's join keyword.
		for (int i = 0; i < context.fromClause.size(); i++)
		{
			// The loop runs before addSource, so only earlier sources are compared. With each
			// source starting at level 0, "a LEFT JOIN b LEFT JOIN c" puts a at 0, b at 1 and c at
			// 2, while "a RIGHT JOIN b" moves a to 1 and leaves b at 0.
			SourceRef before = (SourceRef) context.fromClause.elementAt(i);
			if (joinType == 2)
				before.joinType++;
			else if ((joinType == 1 || joinType == 3) && before.joinType >= source.joinType)
				source.joinType = (short) (before.joinType + 1);
		}
		// joinChoice keeps the raw choice (3 FULL, 4 CROSS) that the level alone does not show.
		source.joinChoice = joinType;
		context.addSource(source);
		return source;
	}

	/**
	 * The query of a view, read from its text as a derived table of the block; its columns take
	 * the view's column names.
	 */
	private ParseContext viewQuery(View view, final ParseContext context)
	{
		// A one-slot array, because the anonymous visitor cannot assign a local variable.
		final ParseContext[] read = new ParseContext[1];
		try
		{
			new GeneratedParser(new StringReader(view.getViewText())).parse(new TraversingVisitor()
			{
				@Override
				public Object visit(BetweenNode select, Object sql)
				{
					read[0] = derivedQuery(select, context);
					return null;
				}
			}, view.getViewText());
			ParseContext query = read[0];
			ResultSet columns = ObjectLoader.loadView(view.getName(), session.getSource());
			// Names are applied by position, and stop at whichever is shorter, the loaded columns
			// or the select list.
			for (int i = 0; columns.next() && i < query.selectList.size(); i++)
			{
				ValueDescriptor item = (ValueDescriptor) query.selectList.elementAt(i);
				item.alias = item.columnName = columns.getString(1);
			}
		}
		catch (Exception e)
		{
			// Any failure, parse errors included, is rethrown as a SqlException carrying its
			// message.
			throw new SqlException(e.getMessage(), e);
		}
		return read[0];
	}

	/**
	 * The block of a derived table's query. One with LIMIT or OFFSET is read by its own
	 * QueryStatement, as a query in parentheses is (ValueVisitor), which keeps the ORDER BY that
	 * picks its rows.
	 */
	private ParseContext derivedQuery(BetweenNode select, ParseContext context)
	{
		ParseContext query = new ParseContext(session);
		if (select.high.isPresent() || select.escape.isPresent())
		{
			QueryStatement statement = new QueryStatement(session.getSource());
			select.accept(statement, null);
			query = statement.context;
		}
		else
			select.accept(new ContextVisitor(session), query);
		// The derived block is linked to the enclosing block only after it has been read.
		query.widenUnion();
		query.parentQuery = context;
		return query;
	}

	/** The name an optional alias gives, or null. */
	private String aliasOf(Expression alias)
	{
		if (!alias.isPresent())
			return null;
		final String[] found = new String[1];
		// The subclass records the name that ColumnReference resolves. If no ColumnName is
		// visited, the result stays null.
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
