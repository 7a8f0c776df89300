/*
 * Holds parse settings given at construction: a mode, a quoting flag, an offset and a limit.
 */
package com.obletix;

public class ParseOptions
{
	/**
	 * The constructor stores any int as the mode; nothing checks it against these constants.
	 */
	public final static int OPTION_STRICT = 1;

	public final static int OPTION_RELAXED = 2;

	private int mode;

	private boolean quoted;

	/**
	 * limit is public and non-final, so it alone can change after construction; getLimit reports
	 * the current value.
	 */
	public int limit;

	private int offset;

	public int getOffset()
	{
		return offset;
	}

	public ParseOptions(int mode, boolean quoted, int offset, int limit)
	{
		this.mode = mode;
		this.quoted = quoted;
		this.offset = offset;
		this.limit = limit;
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isQuoted()
	{
		return quoted;
	}

	public int getLimit()
	{
		return limit;
	}

}
