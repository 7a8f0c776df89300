package com.obletix;

/**
 * A database of the catalog as ForeignKeyConstraint2 looks tables up in it.
 */
public interface Catalog
{
	/**
	 * Takes a table name and returns its TableDescriptor from this catalog.
	 */
	public TableDescriptor findTable(String name);
}
