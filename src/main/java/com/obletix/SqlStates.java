package com.obletix;

/**
 * SQL state codes.
 */

public class SqlStates
{
	// class 00
	public static final String SUCCESS = "00000";

	// class 01
	public static final String WARNING = "01000";

	/**
	 * Codes are five characters, and the first two give the class.
	 */
	public static final String WARNING_CURSOR = "01001";

	// class 0A
	public static final String NOT_SUPPORTED = "0A000";

	// class 08
	public static final String CONNECTION = "08000";

	public static final String CONNECTION_FAILURE = "08003";
}
