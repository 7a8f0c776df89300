package com.obletix;

/**
 * DROP INDEX, under the name SqlParser gives it.
 */
public class DefaultHandler extends DropIndexStatement
{
	public DefaultHandler(Session session)
	{
		// Adds nothing; all behavior comes from DropIndexStatement.
		super(session);
	}
}
