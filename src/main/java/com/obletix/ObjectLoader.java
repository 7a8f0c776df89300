/*
 * Builds the in-memory result sets of SHOW and DESCRIBE. Each loader gathers rows of strings from
 * the session's schema, the catalog registry or a system table. listing then turns the column
 * names into VARCHAR descriptors and each row into string values, wrapped in a ProtocolHandler.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the descriptions of the server's objects for listings: the result sets of SHOW and
 * DESCRIBE, held in memory (ProtocolHandler), all columns VARCHAR.
 */
public class ObjectLoader
{
	/** Describes a process attached to a dispatcher: a session, by its id. */
	public static String describeProcess(int processId) throws SQLException
	{
		// Only the id is used: process 12 gives "session 12".
		return "session " + processId;
	}

	/** A listing of the given columns and rows (String[] each). */
	private static ProtocolHandler listing(String table, String[] columns, List rows)
	{
		ColumnInfo2[] info = new ColumnInfo2[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			// Each column is labelled by its own name in both name slots and tagged with the given
			// table name.
			info[i] = new ColumnInfo2(columns[i], columns[i], 250, Types.VARCHAR, 0, 0, table, (short) 0, false);
		}
		List values = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			// Each row's strings become StringValue2 values in the same order.
			String[] row = (String[]) it.next();
			ResultValue[] value = new ResultValue[row.length];
			for (int i = 0; i < row.length; i++)
			{
				value[i] = new StringValue2(row[i]);
			}
			values.add(value);
		}
		return new ProtocolHandler(null, info, values);
	}

	/** SHOW STATEMENTS: the coordinator keeps no list of them. */
	public static ResultSet createEmpty()
	{
		// An empty row list gives one column and no rows.
		return listing("statements", new String[] { "statement" }, new ArrayList());
	}

	/** SHOW TABLES. */
	public static ResultSet loadTables(Session session)
	{
		List rows = new ArrayList();
		for (Iterator it = session.getSchema().getTables().iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			// A temporary table is listed only when its id is not negative, and any other table
			// always; the owner is null for a table with no owner.
			if (!table.isTemporary() || table.getTableId() >= 0)
				rows.add(new String[] { table.getName(), table.getOwner() == null ? null : table.getOwner().getName() });
		}
		return listing("tables", new String[] { "tablename", "owner" }, rows);
	}

	/** SHOW VIEWS. */
	public static ResultSet loadViews(Session session)
	{
		List rows = new ArrayList();
		// The views come from the schema's dependencies enumeration, each taken as a View.
		for (java.util.Enumeration e = session.getSchema().dependencies(); e.hasMoreElements();)
		{
			View view = (View) e.nextElement();
			rows.add(new String[] { view.getName(), view.getViewText() });
		}
		return listing("views", new String[] { "viewname", "viewtext" }, rows);
	}

	/** SHOW USERS. */
	public static ResultSet loadUsers(Session session)
	{
		List rows = new ArrayList();
		for (Iterator it = session.getSchema().getUsers().iterator(); it.hasNext();)
		{
			User user = (User) it.next();
			// The user type shows the level as User.levelName names it.
			rows.add(new String[] { user.getName(), User.levelName(user.getLevel()) });
		}
		return listing("users", new String[] { "username", "usertype" }, rows);
	}

	/** SHOW DATABASES. */
	public static ResultSet loadDatabases(Session session)
	{
		List rows = new ArrayList();
		// Lists every database known to the catalog registry.
		for (Iterator it = CatalogRegistry.getInstance().getDatabases().iterator(); it.hasNext();)
		{
			rows.add(new String[] { ((DatabaseSession) it.next()).getName() });
		}
		return listing("databases", new String[] { "dbname" }, rows);
	}

	/** DESCRIBE of a table: its columns. */
	public static ResultSet loadTable(String name, Session session)
	{
		List rows = new ArrayList();
		// A column reads "YES" in nullable when isNullable is true, else "NO".
		for (Iterator it = session.getSchema().getTable(name).getColumns().iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			rows.add(new String[] { column.getName(), column.getDefinition(), column.isNullable() ? "YES" : "NO", column.getDefaultValue() });
		}
		return listing(name, new String[] { "column", "definition", "nullable", "default" }, rows);
	}

	/** DESCRIBE of a view: its columns. */
	public static ResultSet loadView(String name, Session session) throws SQLException
	{
		List rows = new ArrayList();
		// Column names are read from xsysviewscolumns in viewcolseq order; definition, nullable
		// and default stay null, and the statement closes in finally.
		PreparedStatement ps = Database.getInstance().getConnection()
			.prepareStatement("SELECT viewcolumn FROM xsysviewscolumns WHERE viewid = ? ORDER BY viewcolseq");
		try
		{
			ps.setInt(1, session.getSchema().findView(name).getViewId());
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				rows.add(new String[] { rs.getString(1), null, null, null });
			}
		}
		finally
		{
			ps.close();
		}
		return listing(name, new String[] { "column", "definition", "nullable", "default" }, rows);
	}
}
