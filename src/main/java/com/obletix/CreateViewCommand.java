/*
 * Writes a view's catalog record and then adds the view in memory. run(DatabaseSession) first
 * deletes every row of an existing view of the same name. It then inserts the view row, one column
 * row per name numbered from 1, and one dependency row per table column used, and builds the View.
 * run() loads that View from the registry and adds it to the database, so it needs the database
 * and view fields that the first run sets. prepare calls the first run with the session's schema.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Vector;

/**
 * Records a view of CREATE VIEW in the catalog (xsysviews, its columns in xsysviewscolumns and
 * the table columns it uses in xsysviewdeps), replacing one of the same name, and then in the
 * database.
 */
public class CreateViewCommand implements Task
{
	private CreateViewStatement statement;

	private DatabaseSession database;

	private View view;

	public CreateViewCommand(CreateViewStatement statement)
	{
		this.statement = statement;
	}

	public void prepare(Session session) throws Exception
	{
		run(session.getSchema());
	}

	/** Writes the view to the catalog. */
	public void run(DatabaseSession database) throws Exception
	{
		this.database = database;
		Database db = Database.getInstance();
		View old = database.findView(statement.getViewName());
		if (old != null)
		{
			// The two child tables are cleared before the xsysviews row itself.
			String[] tables = { "xsysviewscolumns", "xsysviewdeps", "xsysviews" };
			for (int i = 0; i < tables.length; i++)
			{
				db.executeUpdate("DELETE FROM " + tables[i] + " WHERE viewid = " + old.getViewId());
			}
		}
		int viewId = db.nextId("xsysviews", "viewid");
		User owner = statement.getOwner();
		PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO xsysviews (viewid, dbid, viewname, viewtext, owner) VALUES (?, ?, ?, ?, ?)");
		ps.setInt(1, viewId);
		ps.setInt(2, database.getId());
		ps.setString(3, statement.getViewName());
		ps.setString(4, statement.getSql());
		// A view without an owner is stored with a SQL NULL owner.
		ps.setObject(5, owner == null ? null : new Integer(owner.getId()));
		ps.executeUpdate();
		ps.close();
		Vector names = statement.getColumnNames2();
		// One id is fetched for all the column rows: with 3 names and a first id of 40, the rows
		// get ids 40, 41 and 42 and sequence numbers 1, 2 and 3.
		int columnId = db.nextId("xsysviewscolumns", "viewcolid");
		ps = db.getConnection().prepareStatement("INSERT INTO xsysviewscolumns (viewcolid, viewid, viewcolseq, viewcolumn, coltype) VALUES (?, ?, ?, ?, ?)");
		for (int i = 0; i < names.size(); i++)
		{
			ps.setInt(1, columnId + i);
			ps.setInt(2, viewId);
			ps.setInt(3, i + 1);
			ps.setString(4, (String) names.elementAt(i));
			Object type = statement.getColumnLabels().elementAt(i);
			// Only an Integer label is stored as the column type; any other label is stored as
			// NULL.
			ps.setObject(5, type instanceof Integer ? type : null);
			ps.executeUpdate();
		}
		ps.close();
		ps = db.getConnection().prepareStatement("INSERT INTO xsysviewdeps (viewid, columnid, tableid) VALUES (?, ?, ?)");
		for (Iterator it = statement.getDependencies().iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			ps.setInt(1, viewId);
			ps.setInt(2, column.getColumnId());
			ps.setInt(3, column.getTable().getTableId());
			ps.executeUpdate();
		}
		ps.close();
		view = new View(viewId, statement.getViewName(), statement.getSql(), owner);
	}

	public void run() throws Exception
	{
		view.load(CatalogRegistry.getInstance());
		database.addView(view);
	}
}
