package com.obletix;

import java.util.List;
import java.util.Vector;

/**
 * An index of a table: its id, name and type (P primary key, U unique, I other), whether a
 * constraint owns it, and its key columns in order (ColumnInfo4, flags 0 ascending, else
 * descending).
 */
public class IndexInfo
{
	public Table table;

	public int id;

	public String name;

	/** The id, as the drop-index task reads it. */
	public int indexId;

	/** The name, as DropIndexStatement looks up the parent's index of it. */
	public String key;

	public char type;

	/** Made by the system for a constraint or a hidden column, not by CREATE INDEX. */
	public boolean systemCreated;

	/** A primary key or unique constraint is built on the index. */
	public boolean constraint;

	private Vector columns = new Vector();

	public IndexInfo(Table table, int id, String name, char type, boolean systemCreated)
	{
		this.table = table;
		// id and indexId start equal. Changing one later does not change the other.
		this.id = this.indexId = id;
		// name and key start equal, but only at this point.
		this.name = this.key = name;
		this.type = type;
		this.systemCreated = systemCreated;
	}

	public List getColumns()
	{
		// This returns the internal Vector itself, so key columns are added through it.
		return columns;
	}

	/** Cost of a lookup through the index: the fewer key columns, the cheaper. */
	public int getCost()
	{
		// A two-column index costs 2, and an index with no columns costs 0.
		return columns.size();
	}

	/** The table the index is on. */
	public Table getOwnerTable()
	{
		return table;
	}

	public boolean isUnique()
	{
		// Only types P and U count as unique; any other type does not.
		return type == 'P' || type == 'U';
	}

	@Override
	public String toString()
	{
		return name;
	}
}
