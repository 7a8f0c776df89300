/*
 * Int buffer whose array starts null: getValues returns a new empty array until setValues stores
 * one, then returns that same array.
 */
package com.obletix;

public class IntArrayList extends BaseBuffer
{
	private static final long serialVersionUID = 2559383725919945421L;
	private int[] values = null;

	public IntArrayList()
	{

	}

	public IntArrayList(int capacity)
	{
		super(capacity);

	}

	@Override
	public void setValues(int[] values)
	{
		this.values = values;

	}

	@Override
	public int[] getValues()
	{
		if (this.values == null)
		{
			return new int[0];
		}

		return this.values;
	}

}
