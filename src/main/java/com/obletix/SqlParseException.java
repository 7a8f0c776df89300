/*
 * Unchecked exception raised when SQL cannot be parsed. Besides the message and an optional cause,
 * it carries a level that defaults to 1 and a set of flag bits.
 */
package com.obletix;

/**
 * Parse Exceptions are thrown in the event SQL cannot be parsed.
 */

public class SqlParseException extends RuntimeException
{
	private int level = 1;

	public int flags = 0;

	/**
	 * The values 8, 4 and 2 are separate bits, so flags can hold several of them combined with
	 * bitwise OR.
	 */
	public final static int FLAG_SEVERE = 8;

	public final static int FLAG_MINOR = 2;

	public final static int FLAG_MODERATE = 4;

	private int code;

	public SqlParseException(String message, Exception cause, int level)
	{
		super(message, cause);
		this.level = level;

		init();
	}

	public SqlParseException(String message, Exception cause)
	{
		super(message, cause);
		init();
	}

	private void init()
	{

	}

	/**
	 * This is the only constructor that sets FLAG_SEVERE by itself; the constructors that take a
	 * cause leave flags at 0.
	 */
	public SqlParseException(String error)
	{
		super(error);
		this.flags = FLAG_SEVERE;
	}

	public SqlParseException(String error, int flags, int level)
	{
		super(error);
		this.level = level;
		this.flags = flags;

		init();
	}

}
