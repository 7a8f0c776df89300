package com.obletix;

/**
 * A database on a node, under the name most of its users give it; the catalog makes its
 * database-on-node records of this class.
 */
public class NodeConfig extends ClusterNode
{
	/**
	 * Both arguments go unchanged to ClusterNode. This class adds no state of its own.
	 */
	public NodeConfig(DbNode node, DatabaseSession database)
	{
		super(node, database);
	}
}
