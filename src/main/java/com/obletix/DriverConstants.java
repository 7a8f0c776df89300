/*
 * Holds the driver's shared settings: driver class and URL prefix, the names of the connection
 * properties, retry, pool, timeout and buffer sizes, plus two static fields that can be changed at
 * runtime.
 */
package com.obletix;

public class DriverConstants {

	public static final String DRIVER_CLASS_NAME = "obletix.connect.XDBDriver";
	public static final int MAX_RETRIES = 3;
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAILED = 1;
	public static final int DEFAULT_RETRY_DELAY = 3;
	public static final String URL_PREFIX = "jdbc:xdb";
	public static final String CONNECTION_PROPERTY_NAMES[] =
	{
		"database",
		"host",
		"port",
	};

	public static final boolean ENABLE_COMPRESSION = true;
	public static final int DEFAULT_POOL_SIZE = 8;
	public static final long CONNECT_TIMEOUT_MS = 15000;

	/**
	 * Neither field is final, so any assignment is seen by every user of the class.
	 */
	public static Object sharedInstance = null;
	public static int defaultPort = 6543;

	/**
	 * ReceivingThread caps each socket read at this many bytes.
	 */
	public static final int RECEIVE_BUFFER_SIZE = 2048;
}
