/*
 * Result source for SHOW DATABASES. Evaluating it returns ObjectLoader.loadDatabases for the
 * session given at construction. It reports a count of one, lists no column names, starts from an
 * empty ColumnSet2 and marks itself not cacheable. getRows and execute are aliases for createState
 * and evaluate.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

/**
 * The SHOW DATABASES statement: its result is the list of databases (ObjectLoader.loadDatabases).
 */
public class ShowDatabases extends TraversingVisitor implements ResultSetSource, Loadable
{
	private Session connection;
	
	public ShowDatabases( Session connection )
	{
		this.connection = connection;
	}
	
	public long getCount()
	{
		return 1;
	}
	
	public ColumnSet2 createState()
	{
		return new ColumnSet2( new Vector(), new Vector() );
	}
	
	public Collection getColumnNames()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * Ignores the session argument and loads through the connection given to the constructor.
	 */
	public Object evaluate( SessionOps session ) throws Exception
	{
		return ObjectLoader.loadDatabases( connection );
	}

	public boolean isCacheable()
	{
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public ColumnSet2 getRows() {
		// Each call returns a fresh, empty ColumnSet2 from createState.
		return createState();
	}

	public Object execute(SessionOps s) throws Exception {
		// Gives exactly what evaluate gives, so the argument is unused here too.
		return evaluate(s);
	}
}
