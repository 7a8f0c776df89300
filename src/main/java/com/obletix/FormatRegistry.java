package com.obletix;

import java.util.HashMap;
import java.util.Map;

/**
 * The node agents running in this JVM, by node id.
 */
public class FormatRegistry
{
	/**
	 * Keys are boxed process ids, compared by value. Registering a second agent with the same id
	 * replaces the first one.
	 */
	private static final Map agents = new HashMap();

	public static synchronized void register(NodeAgent agent)
	{
		agents.put(new Integer(agent.getProcessId()), agent);
	}

	public static synchronized void unregister(NodeAgent agent)
	{
		agents.remove(new Integer(agent.getProcessId()));
	}

	/** The agent of the node, or null if it does not run here. */
	public static synchronized ProcessDispatcher forNodeId(int nodeId)
	{
		return (ProcessDispatcher) agents.get(new Integer(nodeId));
	}
}
