package com.obletix;

/**
 * Records the queries the coordinator answers, with the seconds they took and the session, at
 * level INFO of the logger "query".
 */
public class QueryLog
{
	/**
	 * Every recorded query goes to the logger named "query" at INFO.
	 */
	private static final Log LOG = Log.getLogger("query");

	public static void record(String sql, long seconds, Session session)
	{
		// Line format is "<seconds>s <session>: <sql>", e.g. "2s s1: select 1".
		LOG.info(seconds + "s " + session.getName() + ": " + sql);
	}
}
