package com.obletix;

/**
 * The statement of kind CLEAR. No SQL yields it (the parse tree has no node for it; SqlParser
 * dispatches the node nothing produces), so it changes nothing.
 */
public class ClearHandler extends CatalogStatement
{
	public ClearHandler(Session session)
	{
		super(session);
	}

	protected Object run(SessionOps ops) throws Exception
	{
		// Returns ZERO without reading or changing the session or ops.
		return ZERO;
	}
}
