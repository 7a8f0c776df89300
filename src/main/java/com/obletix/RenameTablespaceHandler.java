/*
 * Reads the old and new names in visit. Then check loads the tablespace from CatalogRegistry; it
 * rejects a missing one, a user whose id differs from getSize, and a new name that is already
 * taken. It also builds one ALTER TABLESPACE statement for each node, keyed by that node. Next,
 * run opens a catalog transaction, prepares a TablespaceRenamer and applies all statements as one
 * batch. Any failure rolls the catalog back and is rethrown; otherwise the registry executes the
 * task.
 */
package com.obletix;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ALTER TABLESPACE name RENAME TO new: its owner renames the tablespace on each of its nodes
 * (name_n) and in the catalog (TablespaceRenamer).
 */
public class RenameTablespaceHandler extends CatalogStatement
{
	private String name;

	private String newName;

	private ColumnMeta tablespace;

	private Map statements = new HashMap();

	public RenameTablespaceHandler(Session session)
	{
		super(session);
	}

	public Object visit(RenameTablespace node, Object arg)
	{
		name = (String) node.tablespace.accept(this, arg);
		newName = (String) node.newName.accept(this, arg);
		return null;
	}

	public ColumnMeta getMeta()
	{
		return tablespace;
	}

	public String getNewName()
	{
		return newName;
	}

	public Collection getColumnNames()
	{
		// Stays empty until check fills the statement map.
		return statements.keySet();
	}

	protected void check() throws Exception
	{
		CatalogRegistry registry = CatalogRegistry.getInstance();
		tablespace = registry.findTablespace(name);
		if (tablespace == null)
			throw new SqlException("Tablespace \"" + name + "\" does not exist");
		if (tablespace.getSize() != session.getUser().getId())
			throw new AccessDeniedException("Only Owner can rename tablespace");
		if (registry.findTablespace(newName) != null)
			throw new SqlException("Tablespace \"" + newName + "\" already exists");
		for (Iterator it = tablespace.getAttributes().keySet().iterator(); it.hasNext();)
		{
			Integer id = (Integer) it.next();
			// Example: renaming ts to ts2 with attribute key 3 maps node 3 to ALTER TABLESPACE
			// ts_3 RENAME TO ts2_3.
			statements.put(schema.getNode(id.intValue()), "ALTER TABLESPACE " + name + "_" + id + " RENAME TO " + newName + "_" + id);
		}
	}

	protected Object run(SessionOps ops) throws Exception
	{
		Task task = new TablespaceRenamer(this);
		CatalogRegistry registry = CatalogRegistry.getInstance();
		registry.begin();
		try
		{
			task.prepare(session);
			session.createBatch(statements.keySet()).apply(statements, true);
		}
		catch (Exception e)
		{
			registry.rollback();
			throw e;
		}
		registry.execute(task);
		return ZERO;
	}
}
