package com.obletix;

import java.util.Collection;
import java.util.Collections;

/**
 * Base of the handlers SqlParser makes for the catalog's statements (DDL, users, SHOW, BEGIN):
 * keeps the session, reads names from the parse tree, checks the statement once before it runs
 * (release) and runs its Task inside a catalog transaction, with or without SQL for the nodes.
 */
public abstract class CatalogStatement extends VisitorBase implements ResultSetSource, Executable
{
	protected Session session;

	protected Schema schema;

	/**
	 * Set only after check returns, so a check that throws leaves isActive false and the next
	 * execute checks again.
	 */
	private boolean checked = false;

	protected CatalogStatement(Session session)
	{
		this.session = session;
		this.schema = session.getSchema();
	}

	/** The text of a name, quoted or not. */
	public Object visit(ColumnName node, Object arg)
	{
		SqlNode part = node.name.inner;
		// A quoted name is a LiteralNode whose child holds the token, and a plain name is the
		// token itself. Both give the token's image.
		return ((Token) (part instanceof LiteralNode ? ((LiteralNode) part).child.inner : part)).image;
	}

	/** The table a NodeWrapper names, under the name the database gives it. */
	protected String tableName(SqlNode table, Object arg)
	{
		ColumnReference reference = new ColumnReference(session);
		table.accept(reference, arg);
		return reference.getResolvedName();
	}

	public long getCount()
	{
		return 1;
	}

	/** The tables the statement changes, locked exclusively while it runs. */
	protected Collection getChangedTables()
	{
		return Collections.EMPTY_LIST;
	}

	public ColumnSet2 getRows()
	{
		return new ColumnSet2(Collections.EMPTY_LIST, getChangedTables());
	}

	/** The nodes the statement sends SQL to; none for one of the catalog alone. */
	public Collection getColumnNames()
	{
		return Collections.EMPTY_LIST;
	}

	public boolean isActive()
	{
		return checked;
	}

	public void release() throws Exception
	{
		check();
		checked = true;
	}

	/** Checks the statement against the catalog and the user's rights. */
	protected void check() throws Exception
	{
	}

	public Object execute(SessionOps ops) throws Exception
	{
		// A statement already released is not checked again. Otherwise check runs here before run.
		if (!isActive())
			release();
		return run(ops);
	}

	protected abstract Object run(SessionOps ops) throws Exception;

	/** Runs the task on the catalog alone, inside a catalog transaction. */
	protected Object runTask(Task task) throws Exception
	{
		CatalogRegistry registry = CatalogRegistry.getInstance();
		registry.begin();
		try
		{
			task.prepare(session);
		}
		catch (Exception e)
		{
			// Only a failure in prepare is rolled back here. Once registry.execute is reached, the
			// outcome is left to it.
			registry.rollback();
			throw e;
		}
		registry.execute(task);
		return ZERO;
	}

	/** Sends the statements to the nodes and runs the task; both commit or neither does. */
	protected Object runTask(SessionOps ops, String[] statements, Collection nodes, Task task) throws Exception
	{
		ops.executeAll(statements, nodes, task, session);
		return ZERO;
	}

	/** A view that reads a column of the table refuses the statement, as ALTER TABLE ... DROP COLUMN does. */
	protected void checkViews(Table table, String action) throws AccessDeniedException
	{
		// Every column is tested against every dependency, so the cost grows with their product,
		// and the first match ends the loop. With action "drop" on table T the message reads
		// "cannot drop table T because other objects depend on it".
		for (java.util.Iterator it = table.getColumns().iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			for (java.util.Enumeration e = schema.dependencies(); e.hasMoreElements();)
			{
				if (((Dependency) e.nextElement()).dependsOn(column.getColumnId()))
					throw new AccessDeniedException("cannot " + action + " table " + table.getName() + " because other objects depend on it");
			}
		}
	}

	/** Only a DBA may run the statement. */
	protected void checkDba(String message) throws AccessDeniedException
	{
		// Only a level equal to User.DBA_LEVEL passes, so an owner who is not a DBA is refused
		// here.
		if (session.getUser().getLevel() != User.DBA_LEVEL)
			throw new AccessDeniedException(message);
	}
}
