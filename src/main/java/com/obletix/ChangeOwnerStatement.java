/*
 * Checks and performs an ownership change requested by one ALTER TABLE clause. Visiting the TO
 * clause records the new owner, resolve runs the permission checks once and caches success in
 * verified, and execute resolves if needed before applying a ChangeOwnerAction inside a catalog
 * transaction.
 */
package com.obletix;

/**
 * Operator of changing table ownership. "To owner" clause is stored and action is put in to action
 * queue
 * 
 */
public class ChangeOwnerStatement extends VisitorBase implements Executable
{
	private Session context;
	private Schema schema; 
	private AlterTableStatement parent;
	private User owner = null;
	private boolean verified = false;

	public ChangeOwnerStatement(AlterTableStatement statement, Session context)
  {
		this.context = context;
		this.schema = context.getSchema();
		this.parent = statement;
	}

	@Override
	public Object visit(ToClause2 clause, Object arg)
	{
		Object result = null;
		// Only a target of kind 1 names a user; for any other kind owner stays null.
		if (clause.target.kind == 1)
		{
			owner = schema.getColumn((String) clause.target.accept(this, arg));
		}
		return result;
	}

	public AlterTableStatement getParent()
	{
		return this.parent;
	}

	public User getOwner()
	{
		return this.owner;
	}

	public boolean isResolved()
	{
		return this.verified;
	}

	public void resolve() throws Exception
	{
		// Checks run in order: a table with a parent table is refused, then a current user whose
		// level is not 0 must be the table's owner, then a new owner of level 2 is refused.
		if (!this.isResolved())
		{
			if (this.getParent().getTable().getParentTable() != null)
			{
				throw new SqlParseException("Owner of child table can not be changed");
			}
			if (context.getUser().getLevel() != 0 &&
					context.getUser() != this.parent.getTable().getOwner()){
				throw new AccessDeniedException("Only DBA or owner can change table ownership"); 

			}
			if (this.owner != null && (this.owner.getLevel() == 2))
			{
				throw new AccessDeniedException("STANDARD user can not own table");
			}
			verified = true;
		}
	}

	public Object execute(SessionOps s) throws Exception
	{
		if (!this.isResolved())
		{
			this.resolve();
		}
		ChangeOwnerAction action = new ChangeOwnerAction(this);
		CatalogRegistry catalog = CatalogRegistry.getInstance();
		catalog.begin();
		// Any exception from prepare or commit is followed by a catalog rollback and then rethrown
		// to the caller.
		try
		{
			action.prepare(context);
			catalog.commit(action);
		}
		catch (Exception e)
		{
			catalog.rollback();
			throw e;
		}
		return resultValue;
	}


	@Override
	public Object visit(ColumnName node, Object oi)
	{
		String name = null;
		switch (node.identifier.kind)
		{
			case 0:
				name = ((Token) node.identifier.node).image;
				break;
			case 1:
				name = ((Token) ((LiteralNode) node.identifier.node).child.node).image;
				break;
		}
		return name;
	}

	// ---------------------------------------- the names of its interfaces

	public boolean isActive() {
		return isResolved();
	}

	public void release() throws Exception {
		resolve();
	}
}
