/*
 * Deletes the catalog rows of one index id from two catalog tables in turn, using the database's
 * shared connection.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes an index from the catalog (its xsysindexkeys and xsysindexes rows).
 */
public class IndexRegistry
{
	public static void unregister(int indexId) throws SQLException
	{
		// Key rows go first and the index row after; if the first delete throws, the loop stops
		// before the second table.
		String[] tables = { "xsysindexkeys", "xsysindexes" };
		for (int i = 0; i < tables.length; i++)
		{
			PreparedStatement ps = Database.getInstance().getConnection().prepareStatement("DELETE FROM " + tables[i] + " WHERE idxid = ?");
			try
			{
				ps.setInt(1, indexId);
				ps.executeUpdate();
			}
			finally
			{
				// Closing in finally frees the statement even when executeUpdate throws.
				ps.close();
			}
		}
	}
}
