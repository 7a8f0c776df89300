/*
 * Reads both table names from the parse node in visit. Then check resolves the old table, requires
 * ALTER privilege, runs checkViews and rejects a new name already used by a table or view. Finally
 * run sends ALTER TABLE ... RENAME TO to the table's nodes together with a RenameTableAction. The
 * calls must come in the order visit, check, run, because run uses the table that check stored.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;

/**
 * RENAME TABLE a TO b: renames the table on its nodes and in the catalog (RenameTableAction).
 */
public class RenameTableHandler extends CatalogStatement
{
	private String tableName;

	private String newName;

	private TableDescriptor table;

	public RenameTableHandler(Session session)
	{
		super(session);
	}

	public Object visit(RenameTable node, Object arg)
	{
		tableName = tableName(node.oldName, arg);
		newName = tableName(node.newName, arg);
		return null;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getNewName()
	{
		return newName;
	}

	protected Collection getChangedTables()
	{
		Table found = schema.findTable(tableName);
		// An unknown name gives an empty list, so this can be asked before check has confirmed the
		// table.
		return found == null ? Collections.EMPTY_LIST : Collections.singletonList(found);
	}

	public Collection getColumnNames()
	{
		Table found = schema.findTable(tableName);
		return found == null ? Collections.EMPTY_LIST : found.getNodes();
	}

	protected void check() throws Exception
	{
		table = schema.getTable(tableName);
		table.checkPrivilege(session.getUser(), Table.ALTER);
		checkViews(table, "rename");
		if (schema.isTable(newName) || schema.isView(newName))
			throw new SqlException("Table " + newName + " already exists");
	}

	protected Object run(SessionOps ops) throws Exception
	{
		return runTask(ops, new String[] { "ALTER TABLE " + tableName + " RENAME TO " + newName }, table.getNodes(),
			new RenameTableAction(this));
	}
}
