/*
 * Collects a tablespace name and one path per node id from the parsed statement, then check turns
 * each path into a node-level CREATE TABLESPACE command named name_nodeId. run writes the catalog
 * rows through prepare and applies the node commands as one batch, all inside a catalog registry
 * transaction that is rolled back if either step throws. Only after both succeed does run pass
 * this object to registry.execute. The calls must come in order: the visits, then check, which
 * fills statements, then run. The no-argument run registers a ColumnMeta built from the id that
 * prepare stores.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CREATE TABLESPACE name LOCATION 'path' ON nodes ...: makes tablespace name_n at the path on
 * each node n and records it in the catalog.
 */
public class CreateTablespaceHandler extends CatalogStatement implements Task
{
	private String name;

	/** The path on each node, by node id. */
	private Map locations = new HashMap();

	/**
	 * Node-level command text keyed by the ClusterNode that schema.getNode returns; check fills
	 * it, and its keys are both the batch targets and what getColumnNames returns.
	 */
	private Map statements = new HashMap();

	/**
	 * Set by prepare from the catalog's next id; the no-argument run reads it, so it is meaningful
	 * only after prepare.
	 */
	private int tablespaceId;

	public CreateTablespaceHandler(Session session)
	{
		super(session);
	}

	public Object visit(CreateTablespaceStatement node, Object arg)
	{
		name = (String) node.name.accept(this, arg);
		node.owner.accept(this, arg);
		node.options.accept(this, arg);
		return null;
	}

	public Object visit(LocationClause node, Object arg)
	{
		String path = ((Token) node.table).image;
		// Drops the surrounding quotes and turns each doubled quote back into one, so the token
		// 'it''s' gives the path it's.
		path = path.substring(1, path.length() - 1).replaceAll("''", "'");
		for (Iterator it = NodeListReader.read((TypeTag) node.location, schema).iterator(); it.hasNext();)
		{
			// Map.put returns the earlier path, so a node listed twice fails even when both paths
			// are the same.
			if (locations.put(it.next(), path) != null)
				throw new SqlParseException("A node can have one location of tablespace " + name);
		}
		return null;
	}

	public Collection getColumnNames()
	{
		return statements.keySet();
	}

	protected void check() throws Exception
	{
		if (session.getUser().getLevel() == User.STANDARD_LEVEL)
			throw new AccessDeniedException("STANDARD user can not create tablespaces");
		// An existing name is rejected here, before any catalog row or node command is written.
		if (CatalogRegistry.getInstance().findTablespace(name) != null)
			throw new SqlException("Tablespace \"" + name + "\" already exists");
		for (Iterator it = locations.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry location = (Map.Entry) it.next();
			// Quotes are doubled again for the node's SQL: name ts, node 3 and path it's give
			// CREATE TABLESPACE ts_3 LOCATION 'it''s'.
			statements.put(schema.getNode(((Integer) location.getKey()).intValue()),
				"CREATE TABLESPACE " + name + "_" + location.getKey() + " LOCATION '" + ((String) location.getValue()).replaceAll("'", "''") + "'");
		}
	}

	/** Tablespaces are made outside transactions on the nodes, then recorded. */
	protected Object run(SessionOps ops) throws Exception
	{
		CatalogRegistry registry = CatalogRegistry.getInstance();
		registry.begin();
		try
		{
			// The catalog rows go in before the node commands run, so a failing node command also
			// rolls them back through the catch below.
			prepare(session);
			session.createBatch(statements.keySet()).apply(statements, true);
		}
		catch (Exception e)
		{
			registry.rollback();
			throw e;
		}
		registry.execute(this);
		return ZERO;
	}

	public void prepare(Session session) throws Exception
	{
		Database db = Database.getInstance();
		tablespaceId = db.nextId("xsystablespaces", "tablespaceid");
		PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO xsystablespaces (tablespaceid, tablespacename, ownerid) VALUES (?, ?, ?)");
		ps.setInt(1, tablespaceId);
		ps.setString(2, name);
		ps.setInt(3, session.getUser().getId());
		ps.executeUpdate();
		ps.close();
		// A single id is fetched and then incremented for each location row, so the rows get
		// consecutive ids.
		int locationId = db.nextId("xsystablespacelocs", "tablespacelocid");
		ps = db.getConnection().prepareStatement("INSERT INTO xsystablespacelocs (tablespacelocid, tablespaceid, filepath, nodeid) VALUES (?, ?, ?, ?)");
		for (Iterator it = locations.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry location = (Map.Entry) it.next();
			ps.setInt(1, locationId++);
			ps.setInt(2, tablespaceId);
			ps.setString(3, (String) location.getValue());
			ps.setInt(4, ((Integer) location.getKey()).intValue());
			ps.executeUpdate();
		}
		ps.close();
	}

	public void run() throws Exception
	{
		CatalogRegistry.getInstance().register(new ColumnMeta(tablespaceId, name, session.getUser().getId(), locations));
	}
}
