package com.obletix;

import java.util.Collection;

/**
 * DROP NODES (node administration request DropNodesFromDB), under the name StatementFactory gives it.
 */
public class DropNodesAction extends DropNodesTask
{
	/**
	 * Adds nothing; it only passes the ids and the session to DropNodesTask.
	 */
	public DropNodesAction(Collection nodeIds, Session session)
	{
		super(nodeIds, session);
	}
}
