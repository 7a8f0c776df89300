package com.obletix;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.obletix.communication.SocketConnector;

/**
 * Makes the connectors of a process. The setting <code>xdb.connector</code> picks the kind:
 * "queue" (the default: all processes in one JVM), "udp" (BroadcastConnector) or "tcp"
 * (SocketConnector). A process keeps <code>senders</code> connectors at most; the peers are spread
 * over them by node id, and connector i uses domain i modulo the domain count.
 */
public abstract class ConnectorFactoryBase
{
	private static ConnectorFactoryBase factory = null;

	/** The input queues of the processes of this JVM, for the queued channels. */
	private static final ConcurrentHashMap queues = new ConcurrentHashMap();

	private int senders;

	private int domainCount;

	/** Connectors made so far, by process and index; a stopped one is made anew. */
	private Map connectors = new HashMap();

	public ConnectorFactoryBase(int senders, int domainCount)
	{
		// Both are at least 1, so the modulo in getConnector never divides by zero.
		this.senders = Math.max(1, senders);
		this.domainCount = Math.max(1, domainCount);
	}

	/** Makes the connector of a process for one domain. */
	public abstract Connector createConnector(int id, int domain) throws Exception;

	/** Connector of the process for messages to and from several processes at once, if any. */
	public Connector createLocalConnector(int id) throws Exception
	{
		return getConnector(id, 0);
	}

	public synchronized Connector getConnector(int process, int nodeId) throws Exception
	{
		// Example: with senders 3, node 7 gives index 1. With domainCount 2, connector 1 then uses
		// domain 1.
		int index = nodeId % senders;
		String key = process + "/" + index;
		Connector connector = (Connector) connectors.get(key);
		// A stopped connector is replaced, so a caller does not get back one that stop() has
		// ended.
		if (connector == null || connector.isStopped())
		{
			connector = createConnector(process, index % domainCount);
			connectors.put(key, connector);
		}
		return connector;
	}

	/**
	 * Synchronized so the factory is made once. The settings are read only on the first call.
	 */
	private static synchronized ConnectorFactoryBase getFactory()
	{
		if (factory == null)
		{
			String kind = Settings.get("xdb.connector", "queue");
			int senders = Settings.getInt("xdb.connector.senders", 1);
			if ("udp".equalsIgnoreCase(kind))
			{
				factory = new ConnectorFactory(senders);
			}
			else if ("tcp".equalsIgnoreCase(kind))
			{
				// The settings count of senders is not used here, so each process has a single
				// connector, keyed process/0.
				factory = new ConnectorFactoryBase(1, 1)
				{
					@Override
					public Connector createConnector(int id, int domain) throws Exception
					{
						return new SocketConnector(id);
					}

					@Override
					public Connector createLocalConnector(int id)
					{
						// Null tells callers to send copies instead of one message to several
						// processes.
						return null;
					}
				};
			}
			else
			{
				factory = new ConnectorFactoryBase(1, 1)
				{
					@Override
					public Connector createConnector(int id, int domain)
					{
						// All queued channels share the static map of input queues, which is how
						// processes of this JVM reach each other.
						return new QueuedChannel(id, queues);
					}

					@Override
					public Connector createLocalConnector(int id)
					{
						return null;
					}
				};
			}
		}
		return factory;
	}

	/** The connector process uses to talk to the given node (or to the coordinator, node 0). */
	public static Connector create(int process, int nodeId) throws Exception
	{
		return getFactory().getConnector(process, nodeId);
	}

	/** The connector process uses for messages to several processes, or null to send copies. */
	public static Connector createLocal(int process) throws Exception
	{
		return getFactory().createLocalConnector(process);
	}
}
