package com.obletix;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Where the rows of a table or a plan step are: a sorted list of node ids and a scheme. Scheme 0
 * spreads the rows over the nodes by the hash of the partition value, 1 keeps them on the first
 * node, 2 copies them to every node.
 */
public class KeyList implements TableMetaData
{
	private static final long serialVersionUID = -2208447394627190134L;

	/**
	 * The scheme codes stored in type; count, equals and the node lookups branch on these values.
	 */
	public static final int HASHED = 0;

	public static final int ONE_NODE = 1;

	public static final int REPLICATED = 2;

	private int type;

	/**
	 * Node ids as Integers, kept free of duplicates and in ascending order by addColumns.
	 */
	private ArrayList nodeIds = new ArrayList();

	public KeyList()
	{
		this(HASHED);
	}

	public KeyList(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	/** Adds node ids (Integers). */
	public synchronized void addColumns(Collection ids)
	{
		for (Iterator it = ids.iterator(); it.hasNext();)
		{
			Object id = it.next();
			if (!nodeIds.contains(id))
				nodeIds.add(id);
		}
		// Sorting after every add makes the hash index in getColumnsFor the same whatever order
		// the nodes were added in.
		Collections.sort(nodeIds);
	}

	public synchronized void setNodes(Collection ids)
	{
		// Keeps only ids also found in ids; nothing is added and the order stays sorted.
		nodeIds.retainAll(ids);
	}

	/** Puts the table on all the given nodes too (node ids), once they are added. */
	public void setAll(Collection ids)
	{
		// Same as addColumns.
		addColumns(ids);
	}

	/** How many nodes a row is on: every node for a replicated table, else one. */
	public synchronized int count()
	{
		// E.g. three nodes: replicated gives 3, the others 1; with no nodes both give 0.
		return type == REPLICATED ? nodeIds.size() : Math.min(1, nodeIds.size());
	}

	/** All the nodes. */
	public synchronized Collection getColumns()
	{
		// A copy, so callers can change it without touching the map.
		return new ArrayList(nodeIds);
	}

	/** The nodes a whole scan reads: one of a replicated table, else all. */
	public synchronized Collection getConstraints()
	{
		// Any one copy of a replicated table serves a full read, so the lowest id is enough.
		if (type == REPLICATED && !nodeIds.isEmpty())
			return Collections.singletonList(nodeIds.get(0));
		return new ArrayList(nodeIds);
	}

	/** The nodes that hold the rows with the given partition value. */
	public synchronized Collection getColumnsFor(String value)
	{
		// With no nodes every scheme returns an empty list, which also keeps the modulo below from
		// dividing by zero.
		if (nodeIds.isEmpty())
			return Collections.EMPTY_LIST;
		switch (type)
		{
		case REPLICATED:
			return new ArrayList(nodeIds);
		case ONE_NODE:
			return Collections.singletonList(nodeIds.get(0));
		default:
			// E.g. a value hashing to 7 with nodes [1, 4, 9] picks index 7 % 3 = 1, node 4. Adding
			// or removing a node changes where values land.
			return Collections.singletonList(nodeIds.get(hash(value) % nodeIds.size()));
		}
	}

	/** The nodes to read the rows with the given partition value from. */
	public synchronized Collection getConstraintsFor(String value)
	{
		List nodes = (List) getColumnsFor(value);
		// Reading needs only one copy; only a replicated table yields more than one node here.
		return nodes.size() > 1 ? nodes.subList(0, 1) : nodes;
	}

	/**
	 * Hash of a value, the same whether it comes as SQL literal or as read from a result set:
	 * quotes and blanks around it are dropped, numbers are compared by value.
	 */
	private static int hash(String value)
	{
		// Every null hashes to 0, so it always maps to index 0, the first node.
		if (value == null)
			return 0;
		String key = value.trim();
		// A quoted literal is unwrapped and doubled quotes undone, e.g. 'it''s' hashes like it's.
		if (key.length() >= 2 && key.startsWith("'") && key.endsWith("'"))
			key = key.substring(1, key.length() - 1).replaceAll("''", "'");
		else
		{
			try
			{
				// Numbers are normalized, e.g. 10.50, 1.05E1 and 10.5 all become 10.5; text that
				// is no number keeps its trimmed form.
				key = new BigDecimal(key).stripTrailingZeros().toPlainString();
			}
			catch (NumberFormatException e)
			{
			}
		}
		// Clearing the sign bit keeps the hash non-negative, so the modulo gives a valid index.
		return key.hashCode() & 0x7fffffff;
	}

	/** Records the table's nodes in the catalog. */
	public void create(Database db, TableDescriptor table) throws SQLException
	{
		// One id is fetched and then counted up, one catalog row per node.
		int partId = db.nextId("xsystabparts", "partid");
		PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO xsystabparts (partid, tableid, nodeid) VALUES (?, ?, ?)");
		try
		{
			for (Iterator it = getColumns().iterator(); it.hasNext();)
			{
				ps.setInt(1, partId++);
				ps.setInt(2, table.getTableId());
				ps.setInt(3, ((Integer) it.next()).intValue());
				ps.executeUpdate();
			}
		}
		finally
		{
			ps.close();
		}
	}

	/** Records a new partition column of the table the column belongs to. */
	public void alterColumn(Database db, DatabaseSession session, int columnId) throws SQLException
	{
		// Only the first session table holding columnId is updated; when none holds it nothing is
		// written.
		for (Iterator it = session.getTables().iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			ColumnDef column = table.findColumn(columnId);
			if (column != null)
			{
				PreparedStatement ps = db.getConnection().prepareStatement("UPDATE xsystables SET partcol = ? WHERE tableid = ?");
				try
				{
					ps.setString(1, column.getName());
					ps.setInt(2, table.getTableId());
					ps.executeUpdate();
				}
				finally
				{
					ps.close();
				}
				return;
			}
		}
	}

	/** Removes the table's nodes from the catalog. */
	public void drop(Database db, TableDescriptor table) throws SQLException
	{
		PreparedStatement ps = db.getConnection().prepareStatement("DELETE FROM xsystabparts WHERE tableid = ?");
		try
		{
			ps.setInt(1, table.getTableId());
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	/** Two maps put the same rows on the same nodes. */
	@Override
	public synchronized boolean equals(Object other)
	{
		if (!(other instanceof KeyList))
			return false;
		KeyList map = (KeyList) other;
		// The id lists are sorted, so maps given the same nodes in different orders are equal.
		return type == map.type && nodeIds.equals(map.getColumns());
	}

	@Override
	public int hashCode()
	{
		// Built from the same two fields as equals.
		return type + 31 * nodeIds.hashCode();
	}

	@Override
	public synchronized KeyList clone()
	{
		try
		{
			KeyList copy = (KeyList) super.clone();
			// The copy gets its own list, so adding nodes to one map leaves the other as it was.
			copy.nodeIds = new ArrayList(nodeIds);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public String toString()
	{
		// E.g. a replicated map on nodes 1 and 3 prints 2:[1, 3].
		return type + ":" + nodeIds;
	}
}
