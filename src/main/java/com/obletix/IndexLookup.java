package com.obletix;

/**
 * An index found by its name alone, and the table it is on.
 */
public class IndexLookup
{
	public Table table;

	public IndexInfo index;

	/**
	 * Both are stored as given. Nothing here checks that the index belongs to the table.
	 */
	public IndexLookup(Table table, IndexInfo index)
	{
		this.table = table;
		this.index = index;
	}
}
