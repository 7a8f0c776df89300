package com.obletix;

/** The server's error for a statement that cannot be carried out. */
public class SqlException extends SqlParseException
{
	/**
	 * Each constructor only passes its arguments to SqlParseException, and this type adds no
	 * state.
	 */
	public SqlException(String message)
	{
		super(message);
	}

	public SqlException(String message, Exception cause)
	{
		super(message, cause);
	}

	public SqlException(String message, Exception cause, int level)
	{
		super(message, cause, level);
	}

	public SqlException(String message, int flags, int level)
	{
		super(message, flags, level);
	}
}
