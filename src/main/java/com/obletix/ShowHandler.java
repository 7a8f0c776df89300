package com.obletix;

/**
 * SHOW TABLES: the database's tables, as ObjectLoader lists them.
 */
public class ShowHandler extends CatalogStatement
{
	public ShowHandler(Session session)
	{
		super(session);
	}

	/**
	 * Loads the session's tables on every call. The ops argument is not used.
	 */
	protected Object run(SessionOps ops) throws Exception
	{
		return ObjectLoader.loadTables(session);
	}
}
