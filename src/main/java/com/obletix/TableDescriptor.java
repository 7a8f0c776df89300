package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A table of the catalog, under the name most of its users give it; the catalog makes its tables
 * of this class.
 */
public class TableDescriptor extends Table
{
	/**
	 * The session passed as schema becomes the table's schema; tableId is the key getRowCount
	 * looks up in xsystables.
	 */
	public TableDescriptor(DatabaseSession schema, int tableId, String name)
	{
		super(schema, tableId, name);
	}

	// ---------------------------------------------------------------- statistics and keys for the planner

	/** The rows of a block, the unit of the planner's scan costs. */
	private static final int BLOCK_SIZE = 8096;

	public int getTableType()
	{
		return getType();
	}

	public int getKind()
	{
		return getType();
	}

	/** The node ids a table on one node is on, for telling whether two such tables share it. */
	public String getStorageType()
	{
		return getMetaData().getColumns().toString();
	}

	/** The partition column's name, or "" for a table that is not hashed. */
	public String getKeyColumn()
	{
		ColumnDef column = getPartitionColumn();
		return column == null ? "" : column.getName();
	}

	public String getLeadingKeyName()
	{
		return getKeyColumn();
	}

	public boolean isKeyColumn(String columnName)
	{
		// A null name is never a key column, and the comparison ignores case.
		return columnName != null && columnName.equalsIgnoreCase(getKeyColumn());
	}

	/** Both tables are hashed over the same nodes, so rows with equal keys meet on one node. */
	public boolean isJoinable(TableDescriptor other)
	{
		// Only tables of type 3 on both sides qualify; their metadata column collections must then
		// be equal by equals().
		return getType() == 3 && other.getType() == 3
			&& getMetaData().getColumns().equals(other.getMetaData().getColumns());
	}

	/**
	 * A lookup table: its rows are on every node, so each node can join its part of another table
	 * with it, as with a table of unique keys at hand.
	 */
	public boolean hasUniqueKey()
	{
		// Being replicated is not enough: the table's nodes must also include every node of the
		// schema.
		return isReplicated() && getNodes().containsAll(getSchema().getNodes());
	}

	public boolean hasIndex()
	{
		return getIndexes().size() > 0;
	}

	/** The column leads one of the table's indexes. */
	public boolean isIndexed(String columnName)
	{
		for (Iterator it = getIndexes().iterator(); it.hasNext();)
		{
			List keys = ((IndexInfo) it.next()).getColumns();
			// Only the first column of each index counts, and an index with no columns is skipped.
			// Unlike isKeyColumn, a null columnName is not allowed here.
			if (keys.size() > 0 && columnName.equalsIgnoreCase(((ColumnInfo4) keys.get(0)).name))
				return true;
		}
		return false;
	}

	public boolean hasColumn(String columnName)
	{
		return findColumn(columnName) != null;
	}

	public ColumnDef getColumnDef(String columnName)
	{
		return findColumn(columnName);
	}

	public List getColumnList()
	{
		return getColumns();
	}

	/** Columns with statistics of their own; the catalog keeps none. */
	public Collection getColumnInfos()
	{
		return Collections.EMPTY_LIST;
	}

	/** The row count the catalog records for the table (xsystables.numrows). */
	public long getRowCount()
	{
		try
		{
			PreparedStatement ps = Database.getInstance().getConnection()
				.prepareStatement("SELECT numrows FROM xsystables WHERE tableid = ?");
			try
			{
				ps.setInt(1, getTableId());
				ResultSet rs = ps.executeQuery();
				// A missing catalog row gives 0, as does any SQLException below, so callers cannot
				// tell a failed or absent count from an empty table.
				return rs.next() ? rs.getLong(1) : 0;
			}
			finally
			{
				// Closed whether the query returns or throws; closing the statement also closes
				// its result set.
				ps.close();
			}
		}
		catch (SQLException e)
		{
			return 0;
		}
	}

	/** Distinct values of a column; without statistics every row counts as distinct. */
	public long getDistinctCount()
	{
		// Never below 1, even for an empty or unreadable table: 0 rows gives 1, 500 rows gives
		// 500.
		return Math.max(1, getRowCount());
	}

	/** Rows per block; without statistics the whole table is one group. */
	public long getRowsPerGroup()
	{
		return 0;
	}

	public int getBlockSize()
	{
		return BLOCK_SIZE;
	}

	public boolean isHidden()
	{
		return isSystemTable();
	}

	/** The nodes a query reads the table on: one of a replicated table's, as each holds all its rows. */
	public Collection getClusterNodes()
	{
		Collection nodes = getNodes();
		// Returns only the first node the collection iterates. A table that is not replicated, or
		// that has at most one node, gets its collection back as is.
		return isReplicated() && nodes.size() > 1 ? Collections.singletonList(nodes.iterator().next()) : nodes;
	}

	public String getTableAlias()
	{
		return getName();
	}

	public static TableDescriptor lookup(String name, DatabaseSession schema) throws SqlException
	{
		return getTable(name, schema);
	}
}
