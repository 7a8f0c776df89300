package com.obletix;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes an index to the catalog (xsysindexes and its xsysindexkeys), inside the catalog
 * transaction of the statement that makes it.
 */
public class IndexBuilder
{
	/**
	 * Records the index and returns its id.
	 * @param indexId the id to give it, or -1 for the next free one
	 * @param unique the index is unique (type U; its primary key constraint makes it P)
	 * @param tablespaceId the tablespace, or null for the table's
	 * @param type the index type (P, U or I), or null for the one unique gives
	 */
	public static int createIndex(int indexId, String name, int tableId, boolean unique, OrderByItem[] columns, int schemaId,
		Integer tablespaceId, String type) throws SQLException
	{
		Database db = Database.getInstance();
		if (indexId == -1)
			indexId = db.nextId("xsysindexes", "idxid");
		// The index row is written first, and the key rows written after it refer to its idxid.
		PreparedStatement ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysindexes (idxid, idxname, tableid, keycnt, idxtype, tablespaceid, issyscreated) VALUES (?, ?, ?, ?, ?, ?, 0)");
		try
		{
			ps.setInt(1, indexId);
			ps.setString(2, name);
			ps.setInt(3, tableId);
			// keycnt is the number of key columns. An empty array writes the index row with 0 and
			// no key rows.
			ps.setInt(4, columns.length);
			// An explicit type always wins over unique.
			ps.setString(5, type != null ? type : unique ? "U" : "I");
			ps.setObject(6, tablespaceId);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
		// Key ids are used as a run from keyId, so three columns with keyId 40 get 40, 41 and 42.
		int keyId = db.nextId("xsysindexkeys", "idxkeyid");
		ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysindexkeys (idxkeyid, idxid, idxkeyseq, idxascdesc, colid) VALUES (?, ?, ?, ?, ?)");
		try
		{
			for (int i = 0; i < columns.length; i++)
			{
				ps.setInt(1, keyId + i);
				ps.setInt(2, indexId);
				// idxkeyseq starts at 1 and follows the order of columns.
				ps.setInt(3, i + 1);
				// 1 marks a descending key column and 0 an ascending one.
				ps.setInt(4, columns[i].isDescending() ? 1 : 0);
				ps.setInt(5, columns[i].columnId);
				ps.executeUpdate();
			}
		}
		finally
		{
			ps.close();
		}
		return indexId;
	}
}
