package com.obletix;

import java.sql.SQLException;

/**
 * Builds the descriptions of the server's objects for listings.
 */
public class ObjectLoader
{
	/** Describes a process attached to a dispatcher: a session, by its id. */
	public static String describeProcess(int processId) throws SQLException
	{
		return "session " + processId;
	}
}
