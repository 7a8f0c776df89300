package com.obletix;

import java.util.Collection;

/**
 * The lock specification of DESCRIBE, under the name ObjectReference gives it.
 */
public class ColumnLayout extends ColumnSet2
{
	/**
	 * Entries of firstCol get lock code 1, and those of remainCol get lock code 10.
	 */
	public ColumnLayout(Collection firstCol, Collection remainCol)
	{
		super(firstCol, remainCol);
	}
}
