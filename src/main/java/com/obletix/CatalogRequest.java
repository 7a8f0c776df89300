package com.obletix;

import java.util.Collection;
import java.util.Collections;

/**
 * DROP TABLE: drops the table on its nodes and removes it from the catalog (CatalogTableDropper).
 */
public class CatalogRequest extends CatalogStatement
{
	private String tableName;

	/**
	 * Set only by check, so getTables and run need check to have run first. Before that, getTables
	 * returns a list holding null.
	 */
	private TableDescriptor table;

	public CatalogRequest(Session session)
	{
		super(session);
	}

	public Object visit(DropTableStatement node, Object arg)
	{
		tableName = tableName(node.tableName, arg);
		return null;
	}

	public String getTableName()
	{
		return tableName;
	}

	/** The tables the statement drops. */
	public Collection getTables()
	{
		return Collections.singletonList(table);
	}

	protected Collection getChangedTables()
	{
		Table found = schema.findTable(tableName);
		// A name with no table gives an empty list instead of an error, so these two can be asked
		// before check has looked the table up.
		return found == null ? Collections.EMPTY_LIST : Collections.singletonList(found);
	}

	public Collection getColumnNames()
	{
		Table found = schema.findTable(tableName);
		return found == null ? Collections.EMPTY_LIST : found.getNodes();
	}

	/** Only the owner or a DBA drops a table, and only one no other table refers to or inherits. */
	protected void check() throws Exception
	{
		table = schema.getTable(tableName);
		User user = session.getUser();
		if (user.getLevel() != User.DBA_LEVEL && user != table.getOwner())
			throw new AccessDeniedException("Only DBA or owner can drop table " + tableName);
		for (java.util.Iterator it = table.getReferencingKeys().iterator(); it.hasNext();)
		{
			Table child = ((ForeignKeyDef) it.next()).getTable();
			// A foreign key that the table holds on itself does not block the drop. Only a key
			// from another table does.
			if (child != table)
				throw new SqlException("Table " + tableName + " is referenced by a foreign key of table " + child.getName());
		}
		if (!table.getInheritedTables().isEmpty())
			throw new SqlException("Table " + tableName + " has child tables");
		checkViews(table, "drop");
	}

	protected Object run(SessionOps ops) throws Exception
	{
		return runTask(ops, new String[] { "DROP TABLE " + tableName }, table.getNodes(), new CatalogTableDropper(this));
	}
}
