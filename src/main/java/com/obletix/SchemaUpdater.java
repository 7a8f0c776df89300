package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes a table's columns to the catalog (xsyscolumns), inside the catalog transaction of the
 * statement that adds them.
 */
public class SchemaUpdater
{
	/** The id of the database's table of the given name. */
	public static int resolve(DatabaseSession database, String tableName) throws SqlException
	{
		return database.getTable(tableName).getTableId();
	}

	/**
	 * Records the columns (ColumnDefinitions, or ColumnDefs of another table) after the table's columns there are; serial columns
	 * are kept as their integer type, their values drawn by the coordinator.
	 * @param pageSize the page size of the table's storage; the catalog does not keep it
	 */
	public static void addColumns(int tableId, Collection columns, int pageSize) throws SQLException
	{
		Database db = Database.getInstance();
		int seq;
		// New columns continue after the table's highest colseq. With no rows, max is SQL NULL,
		// which getInt reads as 0, so the first column gets 1. Example: existing max 3 and two new
		// columns gives 4 and 5.
		PreparedStatement ps = db.getConnection().prepareStatement("SELECT max(colseq) FROM xsyscolumns WHERE tableid = ?");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			seq = rs.getInt(1);
		}
		finally
		{
			ps.close();
		}
		// One id is taken from nextId and then incremented locally, so the inserted columns get
		// consecutive colids.
		int colId = db.nextId("xsyscolumns", "colid");
		ps = db.getConnection().prepareStatement("INSERT INTO xsyscolumns (colid, tableid, colseq, colname, coltype, collength, colscale,"
			+ " isnullable, isserial, defaultexpr, nativecoldef) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try
		{
			for (Iterator it = columns.iterator(); it.hasNext();)
			{
				Object next = it.next();
				ps.setInt(1, colId++);
				ps.setInt(2, tableId);
				ps.setInt(3, ++seq);
				if (next instanceof ColumnDef)
				{
					// a column of another table, as a child table takes its parent's
					ColumnDef column = (ColumnDef) next;
					ps.setString(4, column.getName());
					ps.setInt(5, column.getSqlType());
					ps.setInt(6, column.getPrecision());
					ps.setInt(7, column.getScale());
					ps.setInt(8, column.getNullableFlag());
					ps.setInt(9, column.isIdentity() ? 1 : 0);
					ps.setString(10, column.getDefaultValue());
					ps.setString(11, column.getDefinition());
					ps.executeUpdate();
					continue;
				}
				// Any element that is not a ColumnDef is cast here; an element of another type
				// throws ClassCastException.
				ColumnDefinition column = (ColumnDefinition) next;
				ColumnType type = column.getType();
				ps.setString(4, column.name);
				ps.setInt(5, type.getTypeCode());
				// collength holds the larger of length and precision; a negative scale is stored
				// as 0.
				ps.setInt(6, Math.max(type.getLength(), type.getPrecision()));
				ps.setInt(7, Math.max(type.getScale(), 0));
				ps.setInt(8, column.nullable);
				ps.setInt(9, type.isFlagged() ? 1 : 0);
				ps.setString(10, column.getDefaultValue());
				ps.setString(11, column.getDefinition());
				ps.executeUpdate();
			}
		}
		finally
		{
			ps.close();
		}
	}
}
