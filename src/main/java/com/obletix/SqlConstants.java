/*
 * Shared constants: a field separator, off and on modes, codes for adding and dropping a node, and
 * error codes 500 to 502.
 */
package com.obletix;

public class SqlConstants {
	public static final String SEPARATOR = "|";
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	public static final int NODE_ADD = 100;
	public static final int NODE_DROP = 101;
	public static final int ERR_LOCKED = 500;
	public static final int ERR_DELAY = 501;
	public static final int ERR_TIMEOUT = 502;
}
