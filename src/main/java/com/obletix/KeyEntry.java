package com.obletix;

/**
 * What a node does in a plan step: whether it runs the step's query (primary) and whether it
 * takes rows of the step into its table (selected).
 */
public class KeyEntry
{
	public int id;

	public boolean primary;

	public boolean selected;

	/**
	 * The two flags are independent; a node may run the query, take rows, both or neither.
	 */
	public KeyEntry(int id, boolean primary, boolean selected)
	{
		this.id = id;
		this.primary = primary;
		this.selected = selected;
	}
}
