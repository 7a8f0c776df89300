package com.obletix;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Per-table metadata that can be created, altered and dropped against a database; column and
 * constraint lookups take a column name.
 */
public interface TableMetaData extends Serializable, Cloneable {
	public void addColumns(Collection tables);
	public void create(Database db, TableDescriptor table)
	    throws SQLException;
	public void alterColumn(Database db, DatabaseSession session,
	    int columnId) throws SQLException;
	public void drop(Database db, TableDescriptor table)
	    throws SQLException;
	public Collection getColumnsFor(String columnName);
	public Collection getConstraintsFor(String columnName);
	public Collection getColumns();
	public Collection getConstraints();
	public int getType();
	/** Adds the given keys (node ids). */
	default void setKeys(java.util.Vector keys) {
		addColumns(keys);
	}
	/** Keeps only the given nodes (node ids), once others are dropped from the database. */
	public void setNodes(Collection nodeIds);
	/**
	 * Covariant clone so callers get a TableMetaData without casting.
	 */
	public TableMetaData clone();
}
