package com.obletix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

/**
 * The values of a table's serial column. The first use reads the largest value the nodes hold.
 */
public class TableSequence
{
	private Table table;

	private ColumnDef column;

	private long current;

	private boolean loaded = false;

	public TableSequence(Table table, ColumnDef column)
	{
		this.table = table;
		this.column = column;
	}

	/** Takes the next count values and returns the last of them; 0 returns the current value. */
	public synchronized long advance(int count, Session session) throws SqlParseException
	{
		if (column == null)
			throw new SqlException("Table " + table.getName() + " has no serial column");
		if (!loaded)
		{
			// The max query runs only once per sequence, on every node of the table, and each
			// node's answer is folded into current.
			Map largest = session.createBatch(table.getNodes()).executeQueryMap(
				"SELECT max(" + column.getName() + ") FROM " + table.getName(), table.getNodes());
			try
			{
				for (Iterator it = largest.values().iterator(); it.hasNext();)
				{
					ResultSet rows = (ResultSet) it.next();
					if (rows.next())
						current = Math.max(current, rows.getLong(1));
					rows.close();
				}
			}
			catch (SQLException e)
			{
				throw new SqlParseException(Messages.QUERY_FAILED + ": " + e.getMessage(), e);
			}
			// Set only after every node's result was read. If the query fails, the next call
			// queries again, keeping whatever current has reached.
			loaded = true;
		}
		// For example, current 10 with count 3 takes 11 to 13 and returns 13.
		current += count;
		return current;
	}

	/** Moves the sequence on to a value used explicitly. */
	public synchronized void setCurrent(long value)
	{
		// Never moves backwards: a smaller or equal value leaves the sequence where it is.
		if (value > current)
			current = value;
	}
}
