package com.obletix;

/**
 * DROP TABLESPACE, under the name SqlParser gives it.
 */
public class DropTablespaceHandler extends DropTablespace
{
	/**
	 * Adds nothing; it only passes the session to DropTablespace.
	 */
	public DropTablespaceHandler(Session session)
	{
		super(session);
	}
}
