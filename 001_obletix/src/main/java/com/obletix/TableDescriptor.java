package com.obletix;

/**
 * A table of the catalog, under the name most of its users give it; the catalog makes its tables
 * of this class.
 */
public class TableDescriptor extends Table
{
	public TableDescriptor(DatabaseSession schema, int tableId, String name)
	{
		super(schema, tableId, name);
	}
}
