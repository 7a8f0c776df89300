package com.obletix;

/**
 * BEGIN [WORK|TRANSACTION]: starts a transaction on all the database's nodes.
 */
public class BeginHandler extends CatalogStatement implements ReadOnlyStatement
{
	public BeginHandler(Session session)
	{
		super(session);
	}

	protected Object run(SessionOps ops) throws Exception
	{
		// The result is always ZERO, whatever updateNodes does.
		ops.updateNodes(session, null);
		return ZERO;
	}
}
