package com.obletix;

import java.util.Vector;

/**
 * A foreign key of a table: its constraint, the table and index it refers to, and its column
 * pairs (TypeLookup: primaryType the column here, secondaryType the referenced column).
 */
public class ForeignKeyDef
{
	private Table table;

	private int refId;

	private ConstraintInfo constraint;

	private int referencedTableId;

	private int referencedIndexId;

	private Vector columnPairs = new Vector();

	public ForeignKeyDef(Table table, int refId, ConstraintInfo constraint, int referencedTableId, int referencedIndexId)
	{
		this.table = table;
		this.refId = refId;
		this.constraint = constraint;
		this.referencedTableId = referencedTableId;
		this.referencedIndexId = referencedIndexId;
	}

	public int getRefId()
	{
		return refId;
	}

	public Table getTable()
	{
		return table;
	}

	public ConstraintInfo getConstraint()
	{
		return constraint;
	}

	public int getReferencedTableId()
	{
		return referencedTableId;
	}

	/**
	 * Looks the table up by id in this table's schema on every call, and may give null.
	 */
	public TableDescriptor getReferencedTable()
	{
		return table.getSchema().findTableById(referencedTableId);
	}

	public String getReferencedTableName()
	{
		Table referenced = getReferencedTable();
		return referenced == null ? null : referenced.getName();
	}

	public int getReferencedIndexId()
	{
		return referencedIndexId;
	}

	/**
	 * This is the live vector, not a copy; getColumns returns the same one.
	 */
	public Vector getColumnPairs()
	{
		return columnPairs;
	}

	/** What a violation of the key names: its constraint. */
	public ConstraintInfo getDetail()
	{
		// Returns the same object as getConstraint and getConstraintInfo.
		return constraint;
	}

	/** The column pairs, under the name AbstractTempTable gives them. */
	public Vector getColumns()
	{
		return columnPairs;
	}

	public ConstraintInfo getConstraintInfo()
	{
		return constraint;
	}

	public boolean isDisabled()
	{
		return !isEnforced();
	}

	/** A soft foreign key is recorded but not checked. */
	public boolean isEnforced()
	{
		// No constraint counts as enforced. Any nonzero flag makes the key unenforced, and then
		// isDisabled returns true.
		return constraint == null || constraint.getFlags() == 0;
	}
}
