/*
 * Statement whose execution returns what ObjectLoader.loadViews gives for its session. It reports
 * no column names, no required objects and a cost of 1, and getCount and getRows only forward to
 * getCost and getRequiredObjects.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;

public class PlainStatement extends VisitorBase implements ResultSetSource,Loadable
{
  private Session context;

	public PlainStatement(Session context)
	{
		this.context = context;
	}

	public Collection getColumnNames()
	{
		return Collections.EMPTY_LIST;
	}

	public long getCost()
	{
		return 1;
	}

	public ColumnSet2 getRequiredObjects()
	{
		return new ColumnSet2(Collections.EMPTY_LIST,Collections.EMPTY_LIST)	;
	}

	public Object execute(SessionOps s) throws Exception
	{
		return ObjectLoader.loadViews(context);
	}

	public boolean isReadOnly()
	{
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getCost();
	}

	public ColumnSet2 getRows() {
		return getRequiredObjects();
	}
}
