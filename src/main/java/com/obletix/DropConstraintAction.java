package com.obletix;

import java.util.Iterator;

/**
 * ALTER TABLE ... DROP CONSTRAINT name drops the constraint on the table's nodes; and, for it and
 * for DROP PRIMARY KEY (DropPrimaryKeyCommand), the Task that removes the constraint from the
 * catalog (with the index of a key, the columns of a foreign key, the text of a check).
 */
public class DropConstraintAction extends VisitorBase implements Executable, Task
{
	private AlterTableStatement statement;

	private Session session;

	private String name;

	private ConstraintInfo constraint;

	private String sql;

	/**
	 * Used for DROP CONSTRAINT. visit fills name, and release looks the constraint up by it.
	 */
	public DropConstraintAction(AlterTableStatement statement, Session session)
	{
		this.statement = statement;
		this.session = session;
	}

	/** The task of DROP PRIMARY KEY. */
	public DropConstraintAction(DropPrimaryKeyCommand command)
	{
		this.statement = command.getContext();
		IndexInfo key = statement.getTable().getPrimaryKey();
		// Keeps the last 'P' constraint whose getColumnCount() equals the primary key's id.
		// constraint stays null when none matches.
		for (Iterator it = statement.getTable().getConstraints().iterator(); it.hasNext();)
		{
			ConstraintInfo next = (ConstraintInfo) it.next();
			if (next.getConstraintType() == 'P' && next.getColumnCount() == key.id)
				constraint = next;
		}
	}

	/** CONSTRAINT name. */
	public Object visit(ArgList node, Object arg)
	{
		name = (String) node.getChild(1).accept(statement, arg);
		return null;
	}

	/**
	 * Becomes true only at the end of release, after both checks pass. A failed check leaves it
	 * false, so execute runs the checks again.
	 */
	public boolean isActive()
	{
		return sql != null;
	}

	public void release() throws Exception
	{
		TableDescriptor table = statement.getTable();
		table.checkPrivilege(session.getUser(), Table.ALTER);
		for (Iterator it = table.getConstraints().iterator(); it.hasNext();)
		{
			ConstraintInfo next = (ConstraintInfo) it.next();
			// Names compare case-insensitively and unnamed constraints are skipped. If several
			// match, the last one wins.
			if (next.getConstraintName() != null && next.getConstraintName().equalsIgnoreCase(name))
				constraint = next;
		}
		if (constraint == null)
			throw new SqlException("Table " + table.getName() + " has no constraint " + name);
		// A constraint other than 'R' is tied to the index whose id equals getColumnCount(). The
		// drop is refused while a foreign key references that index.
		if (constraint.getConstraintType() != 'R')
		{
			IndexInfo index = null;
			for (Iterator it = table.getIndexes().iterator(); it.hasNext();)
			{
				IndexInfo next = (IndexInfo) it.next();
				if (next.id == constraint.getColumnCount())
					index = next;
			}
			if (index != null && table.isReferenced(index))
				throw new SqlException("Constraint " + name + " is referenced by a foreign key");
		}
		// the coordinator keeps foreign keys; the nodes have them only if they were collocated
		sql = "ALTER TABLE " + table.getName() + " DROP CONSTRAINT " + (constraint.getConstraintType() == 'R' ? "IF EXISTS " : "")
			+ constraint.getConstraintName();
	}

	public Object execute(SessionOps ops) throws Exception
	{
		if (!isActive())
			release();
		ops.executeAll(new String[] { sql }, statement.getTable().getNodes(), this, session);
		return ZERO;
	}

	/**
	 * Dependent rows are deleted before the xsysconstraints row. For 'R', the xsysforeignkeys rows
	 * go first, because their subquery selects through the xsysreferences rows deleted next.
	 */
	public void prepare(Session session) throws Exception
	{
		Database db = Database.getInstance();
		int id = constraint.getColumnId();
		switch (constraint.getConstraintType())
		{
		case 'R':
			db.executeUpdate("DELETE FROM xsysforeignkeys WHERE refid IN (SELECT refid FROM xsysreferences WHERE constid = " + id + ")");
			db.executeUpdate("DELETE FROM xsysreferences WHERE constid = " + id);
			break;
		case 'C':
			db.executeUpdate("DELETE FROM xsyschecks WHERE constid = " + id);
			break;
		default:
			// Neither a foreign key nor a check: the key's index is unregistered under the id
			// given by getColumnCount().
			IndexRegistry.unregister(constraint.getColumnCount());
		}
		db.executeUpdate("DELETE FROM xsysconstraints WHERE constid = " + id);
	}

	public void run() throws Exception
	{
		// Runs after prepare has changed the catalog, so the table's indexes are reread.
		statement.getTable().reloadIndexes();
	}
}
