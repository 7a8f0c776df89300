package com.obletix;

import java.util.Collection;

/**
 * ANALYZE [table] and VACUUM [FULL|ANALYZE] [table]: runs the statement, as given, on the nodes
 * of the table or of the database, each node on its own (outside a transaction).
 */
public class PairHandler extends CatalogStatement
{
	private String sql;

	private String tableName;

	public PairHandler(Session session)
	{
		super(session);
	}

	public Object visit(AnalyzeStatement node, Object arg)
	{
		sql = "ANALYZE";
		// Without a table, tableName stays null, which means the whole database.
		if (node.target.isPresent())
			tableName = tableName(node.target.value, arg);
		return null;
	}

	public Object visit(VacuumStatement node, Object arg)
	{
		sql = "VACUUM";
		if (node.source.isPresent())
			sql += " " + ((Token) ((TypeTag) node.source.value).inner).image.toUpperCase();
		if (node.target.isPresent())
			tableName = tableName(node.target.value, arg);
		return null;
	}

	public Collection getColumnNames()
	{
		// A null table name selects all nodes of the database.
		return tableName == null ? schema.getNodes() : schema.getTable(tableName).getNodes();
	}

	protected void check() throws Exception
	{
		// A single table needs ALTER on it; the whole database needs DBA.
		if (tableName != null)
			schema.getTable(tableName).checkPrivilege(session.getUser(), Table.ALTER);
		else
			checkDba("Only DBA can " + sql + " the whole database");
	}

	protected Object run(SessionOps ops) throws Exception
	{
		Collection nodes = getColumnNames();
		// The table name goes after any option, as in "VACUUM FULL t1".
		session.createBatch(nodes).executeUpdate(tableName == null ? sql : sql + " " + tableName, nodes, true);
		return ZERO;
	}
}
