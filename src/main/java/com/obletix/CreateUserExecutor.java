package com.obletix;

import java.sql.PreparedStatement;

/**
 * Records a user of CREATE USER in the catalog (xsysusers, the password as an MD5 digest) and
 * then in the database.
 */
public class CreateUserExecutor implements Task
{
	private CreateUserStatement statement;

	private Schema schema;

	private int userId;

	private String password;

	public CreateUserExecutor(CreateUserStatement statement)
	{
		this.statement = statement;
	}

	/** The text of a password: a name as written, a 'string' without its quotes. */
	public static String passwordText(String password)
	{
		// The length check keeps a lone quote from counting as both ends; 'a''b' gives a'b, and an
		// unquoted name is returned unchanged.
		if (password != null && password.length() >= 2 && password.startsWith("'") && password.endsWith("'"))
			return password.substring(1, password.length() - 1).replaceAll("''", "'");
		return password;
	}

	public void prepare(Session session) throws Exception
	{
		execute(session.getSchema());
	}

	public void execute(Schema schema) throws Exception
	{
		this.schema = schema;
		// Only the digest is stored, both in the row and in the User made by run().
		password = User.md5Hex(passwordText(statement.getPassword()));
		Database db = Database.getInstance();
		// run() reads schema, userId and password set here, so execute or prepare must come before
		// it.
		userId = db.nextId("xsysusers", "userid");
		PreparedStatement ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysusers (userid, dbid, username, userpwd, usertype) VALUES (?, ?, ?, ?, ?)");
		try
		{
			ps.setInt(1, userId);
			ps.setInt(2, schema.getId());
			ps.setString(3, statement.getUserName());
			ps.setString(4, password);
			ps.setString(5, statement.getRoleName());
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	public void run() throws Exception
	{
		schema.addUser(new User(schema, userId, statement.getUserName(), password, statement.getRoleName()));
	}
}
