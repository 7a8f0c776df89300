package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * A view of a database: its name, its query text, its owner and the table columns it uses.
 */
public class View implements Dependency
{
	private int viewId;

	private String name;

	private String text;

	private User owner;

	/**
	 * Holds Integer boxes of column ids; dependsOn boxes its argument the same way, so equals
	 * matches.
	 */
	private Set columnIds = new HashSet();

	public View(int viewId, String name, String text, User owner)
	{
		this.viewId = viewId;
		this.name = name;
		this.text = text;
		this.owner = owner;
	}

	/** Reads the columns the view depends on. */
	public void load(CatalogRegistry registry) throws SQLException
	{
		PreparedStatement ps = registry.getConnection().prepareStatement("SELECT columnid FROM xsysviewdeps WHERE viewid = ?");
		// The statement is closed even when the query throws, and closing it also closes its
		// result set.
		try
		{
			ps.setInt(1, viewId);
			ResultSet rs = ps.executeQuery();
			// Calling load again adds to the same set; ids already present are not duplicated.
			while (rs.next())
			{
				columnIds.add(new Integer(rs.getInt(1)));
			}
		}
		finally
		{
			ps.close();
		}
	}

	public int getViewId()
	{
		return viewId;
	}

	public String getName()
	{
		return name;
	}

	public String getViewText()
	{
		return text;
	}

	public User getOwner()
	{
		return owner;
	}

	public boolean dependsOn(int columnId)
	{
		return columnIds.contains(new Integer(columnId));
	}
}
