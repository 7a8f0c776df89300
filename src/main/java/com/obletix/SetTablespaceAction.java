/*
 * Moves a table's storage to another tablespace on every node that holds it. The visitor step
 * keeps the tablespace name from the parse tree. release checks the ALTER privilege, looks the
 * tablespace up and builds one statement per table node. execute sends that map with a
 * TablespaceUpdate over this object, and calls release first when it has not run.
 */
package com.obletix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ALTER TABLE ... SET TABLESPACE ts: moves the table to tablespace ts_n on each of its nodes n and
 * records it (TablespaceUpdate).
 */
public class SetTablespaceAction extends VisitorBase implements Executable
{
	private AlterTableStatement statement;

	private Session session;

	private String name;

	private ColumnMeta tablespace;

	private Map statements;

	public SetTablespaceAction(AlterTableStatement statement, Session session)
	{
		this.statement = statement;
		this.session = session;
	}

	public Object visit(SetTablespaceNode node, Object arg)
	{
		name = (String) node.target.accept(statement, arg);
		return null;
	}

	public AlterTableStatement getStatement()
	{
		return statement;
	}

	public ColumnMeta getTablespace()
	{
		return tablespace;
	}

	public boolean isActive()
	{
		return statements != null;
	}

	public void release() throws Exception
	{
		TableDescriptor table = statement.getTable();
		table.checkPrivilege(session.getUser(), Table.ALTER);
		tablespace = CatalogRegistry.getInstance().findTablespace(name);
		if (tablespace == null)
			throw new SqlException("Tablespace \"" + name + "\" does not exist");
		Map sql = new HashMap();
		for (Iterator it = table.getNodes().iterator(); it.hasNext();)
		{
			ClusterNode node = (ClusterNode) it.next();
			// A node missing from the tablespace's attributes stops the whole statement before
			// anything is sent.
			if (!tablespace.getAttributes().containsKey(new Integer(node.getNodeId())))
				throw new SqlException("Tablespace \"" + name + "\" is not on node " + node.getNodeId());
			// Each node gets its own tablespace name: tablespace ts on node 3 becomes ts_3.
			sql.put(node, "ALTER TABLE " + table.getName() + " SET TABLESPACE " + name + "_" + node.getNodeId());
		}
		statements = sql;
	}

	public Object execute(SessionOps ops) throws Exception
	{
		// isActive turns true only once release has built the statement map.
		if (!isActive())
			release();
		ops.executeMap(statements, new TablespaceUpdate(this), session);
		return ZERO;
	}
}
