package com.obletix;

/**
 * DROP USER: a DBA removes a user that owns nothing (UserDeleteAction).
 */
public class DropUser extends CatalogStatement
{
	private String userName;

	private User user;

	public DropUser(Session session)
	{
		super(session);
	}

	public Object visit(PasswordClause node, Object arg)
	{
		// The user name is read from the node's third child.
		userName = (String) node.third.accept(this, arg);
		return null;
	}

	public User getUser()
	{
		return user;
	}

	protected void check() throws Exception
	{
		checkDba("Only DBA can drop users");
		// Looked up only after the DBA check, so a non-DBA learns nothing about which users exist.
		user = schema.getUser(userName);
		if (user == null)
			throw new SqlException("User " + userName + " does not exist");
		// The user logged in to this session cannot be dropped.
		if (user == session.getUser())
			throw new SqlException("User " + userName + " is logged in to this session");
		// as for a user made STANDARD: not the last DBA, and owning no objects
		user.validateDrop(User.STANDARD_NAME);
	}

	protected Object run(SessionOps ops) throws Exception
	{
		return runTask(new UserDeleteAction(this));
	}
}
