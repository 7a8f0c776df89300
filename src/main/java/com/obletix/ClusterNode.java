package com.obletix;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Ties a database session to a cluster node and registers itself with both on creation.
 */
public class ClusterNode {
	private static final int DEFAULT_MAX_RETRIES = 5;
	/**
	 * One minute: 60 * 1000 ms.
	 */
	private static final long DEFAULT_RETRY_INTERVAL_MS = 60 * 1000;

	private DbNode node;
	private DatabaseSession database;
	private boolean online = false;
	private int maxRetries = DEFAULT_MAX_RETRIES;
	private long retryIntervalMs = DEFAULT_RETRY_INTERVAL_MS;
	private ConnectionConfig config;

	public ClusterNode(DbNode node, DatabaseSession database) {
		this.node = node;
		this.database = database;
		node.addNode(this);
		database.addClusterNode(this);
	}

	/**
	 * Drops the database from the node's list and adopts the node's id.
	 */
	public void synchronize() {
		node.removeNode(database.getName());
		database.removeNode(node.getNodeId());
	}

	public DatabaseSession getDatabase() {
		return database;
	}

	/** The same database on the same node, as a session's Batch holds it after the node is added again. */
	public boolean equals(Object other) {
		return other instanceof ClusterNode && ((ClusterNode) other).database == database
			&& ((ClusterNode) other).node == node;
	}

	public int hashCode() {
		return node.getNodeId();
	}

	public DbNode getNode() {
		return node;
	}

	/**
	 * Whether the database is up on the node. Reads under the global database lock so it sees the
	 * value setOnline and setOffline write under that lock.
	 */
	public boolean isOnline() {
		synchronized (Database.getInstance().getLock()) {
			return online;
		}
	}

	/**
	 * notifyAll wakes threads waiting on the global lock so they recheck the online flag.
	 */
	public void setOnline() {
		Object lock = Database.getInstance().getLock();
		synchronized (lock) {
			online = true;
			lock.notifyAll();
		}
	}

	public void setOffline() {
		Object lock = Database.getInstance().getLock();
		synchronized (lock) {
			online = false;
			lock.notifyAll();
		}
	}

	public String getNodeName() {
		return node.databaseName(database.getName());
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public long getRetryIntervalMs() {
		return retryIntervalMs;
	}

	public int getNodeId() {
		return node.getNodeId();
	}

	public String toString() {
		return "{" + database + "," + node + "}";
	}

	/**
	 * Built once and cached; later changes to Settings are not seen.
	 */
	public ConnectionConfig getConfig() {
		if (config == null) {
			Properties customProperties = new Properties();
			String simplePrefix = "xdb.default.custom.";
			// For node 3 the prefix is "xdb.node.3.custom.", and "xdb.node.3.custom.timeout"
			// becomes key "timeout".
			String prefix = "xdb.node." + node.getNodeId()
					+ ".custom.";

			String key;
			Enumeration enumeration = Settings.getInstance()
					.propertyNames();
			while (enumeration.hasMoreElements()) {
				key = (String) enumeration.nextElement();

				// node-specific settings take precedence over the defaults
				if (key.startsWith(prefix)) {
					customProperties.setProperty(key
							.substring(prefix.length()),
							Settings.getValue(key));
				} else if (key.startsWith(simplePrefix)) {
					String name = key.substring(simplePrefix.length());

					String value = Settings.getValue(key);

					// A default is only stored when the name is absent, so a node-specific value
					// wins whatever order the keys are listed in.
					if (!customProperties.containsKey(name)) {
						customProperties.setProperty(name, value);
					}
				}
			}

			config = new ConnectionConfig(node.getNodeId(), node
					.getHost(), node.getPort(), node
					.databaseName(database.getName()), node.getUser(),
					node.getPassword(), customProperties);
		}
		return config;
	}
}
