package com.obletix;

import java.util.Collection;

/**
 * ADD NODES (node administration request AddNodesToDB), under the name StatementFactory gives it.
 */
public class AddNodesAction extends SchemaBuilder
{
	public AddNodesAction(Collection nodeIds, Session session)
	{
		// All behaviour comes from SchemaBuilder, given the node ids and the session.
		super(nodeIds, session);
	}
}
