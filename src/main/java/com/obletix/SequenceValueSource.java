package com.obletix;

import java.util.Collection;
import java.util.Collections;

/**
 * Request 1: reads the session's transaction isolation level (empty text) or sets it (the JDBC
 * level 1, 2, 4 or 8); the reply is the level.
 */
public class SequenceValueSource implements ResultSetSource, Loadable
{
	private String text;

	private Session session;

	public SequenceValueSource(String text, Session session)
	{
		this.text = text;
		this.session = session;
	}

	/**
	 * The reply is the value execute returns, so the source reports one row with no columns or row
	 * data.
	 */
	public long getCount()
	{
		return 1;
	}

	public ColumnSet2 getRows()
	{
		return new ColumnSet2();
	}

	public Collection getColumnNames()
	{
		return Collections.EMPTY_LIST;
	}

	public Object execute(SessionOps ops) throws Exception
	{
		// Null or blank text only reads the level. Any other text must parse as an int, or
		// parseInt throws NumberFormatException.
		if (text != null && text.trim().length() > 0)
		{
			int level = Integer.parseInt(text.trim());
			if (level != 1 && level != 2 && level != 4 && level != 8)
				throw new SqlException("Unsupported transaction isolation level: " + level);
			session.setIsolationLevel(level);
		}
		return new Integer(session.getIsolationLevel());
	}
}
