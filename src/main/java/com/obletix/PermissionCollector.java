package com.obletix;

/**
 * GRANT: collects the privileges, tables and grantees as PrivilegeCollector does for REVOKE;
 * PrivilegeOperation grants them.
 */
public class PermissionCollector extends PrivilegeCollector
{
	public PermissionCollector(Session session)
	{
		super(session);
	}

	/**
	 * Visits privileges, then grantees, then options with the same data; always returns null.
	 */
	public Object visit(GrantStatement statement, Object data)
	{
		statement.privileges.accept(this, data);
		statement.grantees.accept(this, data);
		statement.options.accept(this, data);
		return null;
	}
}
