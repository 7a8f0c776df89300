package com.obletix;

/**
 * CREATE VIEW, under the name SqlParser gives it.
 */
public class CreateViewHandler extends CreateViewStatement
{
	public CreateViewHandler(Session session)
	{
		// The session supplies the catalog session and planner that CreateViewStatement builds on.
		super(session);
	}
}
