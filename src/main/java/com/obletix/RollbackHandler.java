package com.obletix;

/**
 * ROLLBACK, under the name SqlParser gives it.
 */
public class RollbackHandler extends ColumnListExpression
{
	public RollbackHandler(Session session)
	{
		// Adds nothing beyond the session handed to ColumnListExpression.
		super(session);
	}
}
