package com.obletix;

/**
 * A key column of an index to create: the column's id and name, its direction (DESC for
 * descending, else ascending) and a further option of the key that the catalog does not keep.
 */
public class OrderByItem
{
	public int columnId;

	public String name;

	public String direction;

	public String option;

	public OrderByItem(int columnId, String name, String direction, String option)
	{
		this.columnId = columnId;
		this.name = name;
		this.direction = direction;
		this.option = option;
	}

	public boolean isDescending()
	{
		// Any other direction, including null, counts as ascending; calling equalsIgnoreCase on
		// the literal avoids a null dereference.
		return "DESC".equalsIgnoreCase(direction);
	}
}
