/*
 * Runs ALTER USER in stages: visit gathers the name, optional password and optional class from the
 * parse tree, check resolves the user and the permissions, prepare rewrites its xsysusers row, and
 * run applies the change to the User in memory.
 */
package com.obletix;

import java.sql.PreparedStatement;

/**
 * ALTER USER name [PASSWORD password] [DBA|RESOURCE|STANDARD]: a DBA changes a user's password
 * or class, a user his own password (this is its own Task).
 */
public class AlterUserHandler extends CatalogStatement implements Task
{
	private String userName;

	private String password;

	private String level;

	private User user;

	public AlterUserHandler(Session session)
	{
		super(session);
	}

	public Object visit(AlterUser node, Object arg)
	{
		userName = (String) node.userName.accept(this, arg);
		if (node.password.isPresent())
			password = CreateUserExecutor.passwordText((String) ((ArgList) node.password.value).getChild(1).accept(this, arg));
		if (node.options.isPresent())
			level = ((Token) ((TypeTag) node.options.value).inner).image.toUpperCase();
		return null;
	}

	protected void check() throws Exception
	{
		user = schema.getUser(userName);
		if (user == null)
			throw new SqlException("User " + userName + " does not exist");
		// A non-DBA passes only when the target is the very same User object as the session's and
		// no class is given, for example a user changing just his own password.
		if (session.getUser().getLevel() != User.DBA_LEVEL && (user != session.getUser() || level != null))
			throw new AccessDeniedException("Only DBA can alter other users or the class of a user");
		if (level != null)
			user.validateDrop(level);
	}

	protected Object run(SessionOps ops) throws Exception
	{
		return runTask(this);
	}

	public void prepare(Session session) throws Exception
	{
		PreparedStatement ps = Database.getInstance().getConnection()
			.prepareStatement("UPDATE xsysusers SET userpwd = ?, usertype = ? WHERE userid = ?");
		try
		{
			// Options that were not given are written back with the user's current values, so one
			// UPDATE covers every combination; exactly one row must match the id.
			ps.setString(1, password == null ? user.getPassword() : User.md5Hex(password));
			ps.setString(2, level == null ? User.levelName(user.getLevel()) : level);
			ps.setInt(3, user.getId());
			if (ps.executeUpdate() != 1)
				throw new SqlException("Failed to update row in \"xsysusers\"");
		}
		finally
		{
			ps.close();
		}
	}

	/**
	 * CatalogRegistry.execute calls a task's run after committing, so memory changes only once the
	 * catalog row is stored.
	 */
	public void run() throws Exception
	{
		if (password != null)
			user.setPassword(password, true);
		if (level != null)
			user.parseLevel(level);
	}
}
