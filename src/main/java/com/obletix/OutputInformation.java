package com.obletix;

/**
 * One sort key of a query's result: the 1-based column of the rows that holds it, whether that
 * column is part of the result or only carried for sorting, the direction (1 ascending, 2
 * descending) and the column's java.sql.Types code.
 */
public class OutputInformation
{
	/**
	 * Counts from 1.
	 */
	public int position;
	public boolean visible;
	public int direction;
	public int sqlType;

	public OutputInformation(int position, boolean visible, int direction, int sqlType)
	{
		this.position = position;
		this.visible = visible;
		this.direction = direction;
		this.sqlType = sqlType;
	}

	/** The column's place in the result, from 1, as RowPrefetcher reads it. */
	public int getPosition()
	{
		return position;
	}

	public int getDirection()
	{
		return direction;
	}

	/**
	 * Only 2 counts as descending; any other value, including 0, sorts ascending.
	 */
	public boolean isDescending()
	{
		return direction == 2;
	}
}
