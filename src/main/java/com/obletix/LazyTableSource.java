package com.obletix;

/**
 * Request 20: looks up a table (the text) for a client that then reads its partition map, which
 * StatementExecutor sends. Not Loadable: the request has its own reply.
 */
public class LazyTableSource implements Countable
{
	private String tableName;

	private Session session;

	private TableDescriptor table;

	public LazyTableSource(String tableName, Session session)
	{
		this.tableName = tableName;
		this.session = session;
	}

	public long getCount()
	{
		// Always counts as one; getRows is empty because load returns the table itself.
		return 1;
	}

	public ColumnSet2 getRows()
	{
		return new ColumnSet2();
	}

	/** Finds the table; the user must be allowed to read it. */
	public Object load(SessionOps ops) throws Exception
	{
		// The name is trimmed before lookup, and the SELECT check runs only after the table is
		// found.
		table = session.getSchema().getTable(tableName.trim());
		table.checkPrivilege(session.getUser(), Table.SELECT);
		return table;
	}

	public TableDescriptor getTable()
	{
		return table;
	}

	/** The map is sent once the reply is written; nothing is left to wait for. */
	public void awaitFinished()
	{
	}
}
