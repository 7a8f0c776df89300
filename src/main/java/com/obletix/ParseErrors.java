package com.obletix;

/**
 * Message and level of the errors a value's parse tree can give when it is not what the grammar
 * builds.
 */
public interface ParseErrors
{
	String INVALID_SQL = "Invalid SQL";
	/**
	 * The level is taken from Messages.PARSE_ERROR, so it follows that constant.
	 */
	int UNEXPECTED_TOKEN = Messages.PARSE_ERROR;
}
