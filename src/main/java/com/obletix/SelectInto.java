package com.obletix;

import java.util.Collection;
import java.util.Iterator;

/**
 * SELECT ... INTO [TEMP] t FROM ...: makes the table t of the select list's columns, as CREATE
 * TABLE does, and fills it with the query's rows, as INSERT INTO t SELECT ... does (GroupTable);
 * the count is the rows it takes.
 */
public class SelectInto extends TraversingVisitor implements ResultSetSource, Executable
{
	private Session session;

	private QueryStatement query;

	private IntoClause into;

	private Token last;

	private boolean naming;

	private String create;

	private String insert;

	public SelectInto(Session session, QueryStatement query)
	{
		this.session = session;
		this.query = query;
	}

	/** The query's INTO clause, if it has one. */
	public Object visit(IntoClause node, Object arg)
	{
		// Only the first INTO clause met is kept; any later one is skipped.
		if (into == null)
		{
			into = node;
			// naming is on only while the table name is walked, so last ends as that name's final
			// token.
			naming = true;
			node.columns.accept(this, arg);
			naming = false;
		}
		return null;
	}

	/** The last token of the INTO clause's table name. */
	public Object visit(Token node, Object arg)
	{
		if (naming)
			last = node;
		return null;
	}

	/**
	 * Whether the query has an INTO clause; if so, the statements that make and fill the table, the
	 * query's text (with lines as the parser counts them) without the clause.
	 */
	public boolean build(SqlNode node, String text)
	{
		node.accept(this, null);
		if (into == null)
			return false;
		ColumnReference name = new ColumnReference(session);
		into.columns.accept(name, null);
		StringBuffer columns = new StringBuffer();
		for (Iterator it = query.context.selectList.iterator(); it.hasNext();)
		{
			ValueDescriptor item = (ValueDescriptor) it.next();
			// An empty or null alias falls back to the column name; an unknown type is written as
			// TEXT.
			String column = item.alias != null && item.alias.length() > 0 ? item.alias : item.columnName;
			columns.append(column).append(' ').append(item.valueType == null ? "TEXT" : item.valueType.typeName())
				.append(it.hasNext() ? ", " : "");
		}
		create = "CREATE " + (into.table.isPresent() ? "TEMP " : "") + "TABLE " + name.getResolvedName() + " (" + columns + ")";
		// Cuts from the INTO keyword through the table name, e.g. "SELECT a INTO t FROM x" gives
		// from 9, to 15 and "SELECT a  FROM x".
		int from = offset(text, into.keyword.beginLine, into.keyword.beginColumn);
		int to = offset(text, last.beginLine, last.beginColumn) + last.image.length();
		insert = "INSERT INTO " + name.getResolvedName() + " " + text.substring(0, from) + text.substring(to);
		return true;
	}

	/**
	 * line and column are 1-based as the parser counts them, and lines end at '\n'.
	 */
	private static int offset(String text, int line, int column)
	{
		int offset = 0;
		for (int i = 1; i < line; i++)
			offset = text.indexOf('\n', offset) + 1;
		return offset + column - 1;
	}

	public long getCount()
	{
		return query.getCount();
	}

	public ColumnSet2 getRows()
	{
		return query.getRows();
	}

	/** The nodes the new table is on: the database's. */
	public Collection getColumnNames()
	{
		return session.getSchema().getNodes();
	}

	public boolean isActive()
	{
		return true;
	}

	public void release() throws Exception
	{
	}

	public Object execute(SessionOps ops) throws Exception
	{
		// build must have returned true first; the table is made before the insert, whose result
		// is returned.
		run(create, ops);
		return run(insert, ops);
	}

	private Object run(String sql, SessionOps ops) throws Exception
	{
		SqlParser parser = new SqlParser(session);
		parser.parse(sql);
		Executable statement = (Executable) parser.getLastNode();
		statement.prepareStatements();
		return statement.execute(ops);
	}
}
