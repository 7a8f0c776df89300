package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * One database of the catalog: its tables, views and users, and the nodes it lives on (one
 * ClusterNode each). Names of tables, views and users are matched without regard to case.
 */
public class DatabaseSession
{
	private int id;

	private String name;

	private boolean active = true;

	/**
	 * Handed out by getLock. The methods of this class lock the individual maps instead, so
	 * holding this lock does not block them.
	 */
	private final Object lock = new Object();

	/** ClusterNodes by node id. */
	private Map nodes = new TreeMap();

	/**
	 * Keys are case-insensitive: a lookup of ORDERS finds a table stored as orders.
	 */
	private Map tables = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	private Map views = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	private Map users = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	private LockManager lockManager = null;

	public DatabaseSession(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/** Guards the tables while they are added, dropped or renamed. */
	public Object getLock()
	{
		return lock;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/** Reads the database's nodes, users, tables and views from the catalog. */
	public void load() throws SQLException
	{
		// Loads nodes, then users, then tables, then views. Users must come before views, because
		// a view's owner is found by user id.
		CatalogRegistry registry = Database.getInstance();
		PreparedStatement ps = registry.getConnection().prepareStatement("SELECT nodeid FROM xsysdbnodes WHERE dbid = ? ORDER BY nodeid");
		ps.setInt(1, id);
		ResultSet rs = ps.executeQuery();
		while (rs.next())
		{
			new NodeConfig(registry.getNode(rs.getInt(1)), this);
		}
		ps.close();
		ps = registry.getConnection().prepareStatement("SELECT userid, username, userpwd, usertype FROM xsysusers WHERE dbid = ?");
		ps.setInt(1, id);
		rs = ps.executeQuery();
		while (rs.next())
		{
			addUser(new User((Schema) this, rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4)));
		}
		ps.close();
		ps = registry.getConnection().prepareStatement("SELECT tableid, tablename FROM xsystables WHERE dbid = ? ORDER BY tableid");
		ps.setInt(1, id);
		rs = ps.executeQuery();
		Collection loaded = new ArrayList();
		while (rs.next())
		{
			TableDescriptor table = new TableDescriptor(this, rs.getInt(1), rs.getString(2));
			addTable(table);
			loaded.add(table);
		}
		ps.close();
		// tables first, so that parents and referenced tables are found
		for (Iterator it = loaded.iterator(); it.hasNext();)
		{
			((Table) it.next()).refresh();
		}
		ps = registry.getConnection().prepareStatement("SELECT viewid, viewname, viewtext, owner FROM xsysviews WHERE dbid = ?");
		ps.setInt(1, id);
		rs = ps.executeQuery();
		while (rs.next())
		{
			// findUser returns null when the owner id matches no loaded user, and the view is then
			// built with that null.
			View view = new View(rs.getInt(1), rs.getString(2), rs.getString(3), findUser(rs.getInt(4)));
			view.load(registry);
			addView(view);
		}
		ps.close();
	}

	// ---------------------------------------------------------------- nodes

	public Collection getNodes()
	{
		synchronized (nodes)
		{
			// Returns a copy, so callers can iterate without holding the map's lock.
			return new ArrayList(nodes.values());
		}
	}

	public int getNodeCount()
	{
		synchronized (nodes)
		{
			return nodes.size();
		}
	}

	/** The database on the given node, or null if it is not there. */
	public ClusterNode getNode(int nodeId)
	{
		synchronized (nodes)
		{
			return (ClusterNode) nodes.get(new Integer(nodeId));
		}
	}

	/** The database on the coordinator's own node. */
	public ClusterNode getNode()
	{
		return getNode(DateTimeSettings.coordinatorNodeId);
	}

	public void addClusterNode(ClusterNode node)
	{
		synchronized (nodes)
		{
			nodes.put(new Integer(node.getNodeId()), node);
		}
	}

	/** Removes the database from the given node. */
	public void removeNode(int nodeId)
	{
		synchronized (nodes)
		{
			nodes.remove(new Integer(nodeId));
		}
	}

	public boolean isActive()
	{
		// Reads and writes of active use the catalog's lock, the same one waitUntilReady waits on.
		synchronized (Database.getInstance().getLock())
		{
			return active;
		}
	}

	public void setActive(boolean active)
	{
		Object lock = Database.getInstance().getLock();
		synchronized (lock)
		{
			this.active = active;
			// Wakes any thread in waitUntilReady so it checks isOnline again.
			lock.notifyAll();
		}
	}

	/** Whether the database is up on every one of its nodes. */
	public boolean isOnline()
	{
		synchronized (Database.getInstance().getLock())
		{
			// A database with no nodes counts as online.
			for (Iterator it = getNodes().iterator(); it.hasNext();)
			{
				if (!((ClusterNode) it.next()).isOnline())
					return false;
			}
			return true;
		}
	}

	/** Waits until the database is up on all its nodes; false if the time ran out first. */
	public boolean waitUntilReady(long millis) throws InterruptedException
	{
		Object lock = Database.getInstance().getLock();
		// The deadline is fixed before the lock is taken. With millis 0 and the database offline,
		// the first check returns false.
		long end = System.currentTimeMillis() + millis;
		synchronized (lock)
		{
			while (!isOnline())
			{
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				// wait releases the catalog lock and may wake early; the loop rechecks isOnline
				// and the remaining time.
				lock.wait(left);
			}
			return true;
		}
	}

	// ---------------------------------------------------------------- users

	public Collection getUsers()
	{
		synchronized (users)
		{
			return new ArrayList(users.values());
		}
	}

	/** The user of the given name, or null. */
	public User getUser(String name)
	{
		synchronized (users)
		{
			return (User) users.get(name);
		}
	}

	public User findUser(int userId)
	{
		synchronized (users)
		{
			// This is a linear scan. If several users share an id, the first in name order wins.
			for (Iterator it = users.values().iterator(); it.hasNext();)
			{
				User user = (User) it.next();
				if (user.getId() == userId)
					return user;
			}
			return null;
		}
	}

	public void addUser(User user)
	{
		synchronized (users)
		{
			// A user with the same name, in any case, replaces the previous one.
			users.put(user.getName(), user);
		}
	}

	public void removeUser(User user)
	{
		synchronized (users)
		{
			users.remove(user.getName());
		}
	}

	// ---------------------------------------------------------------- tables

	public Collection getTables()
	{
		synchronized (tables)
		{
			return new ArrayList(tables.values());
		}
	}

	/** The table of the given name; an unknown name is an error. */
	public TableDescriptor getTable(String name) throws SqlException
	{
		TableDescriptor table = findTable(name);
		if (table == null)
			throw new SqlException(Messages.TABLE_NOT_FOUND + ": " + name);
		return table;
	}

	/** The table of the given name, or null. */
	public TableDescriptor findTable(String name)
	{
		synchronized (tables)
		{
			// A null key would make the case-insensitive TreeMap throw, so null is answered here.
			return name == null ? null : (TableDescriptor) tables.get(name);
		}
	}

	public TableDescriptor findTableById(int tableId)
	{
		synchronized (tables)
		{
			for (Iterator it = tables.values().iterator(); it.hasNext();)
			{
				TableDescriptor table = (TableDescriptor) it.next();
				if (table.getTableId() == tableId)
					return table;
			}
			return null;
		}
	}

	public void addTable(Table table)
	{
		synchronized (tables)
		{
			tables.put(table.getName(), table);
			// Until getLockManager has run there is no manager; it then builds its locks from
			// every table present at that time.
			if (lockManager != null)
				lockManager.addLock(table, null);
		}
	}

	/** The table locks of the database's sessions. */
	public LockManager getLockManager()
	{
		synchronized (tables)
		{
			if (lockManager == null)
				lockManager = new LockManager(new Vector(tables.values()));
			return lockManager;
		}
	}

	public void removeTable(String name)
	{
		synchronized (tables)
		{
			tables.remove(name);
		}
	}

	public void renameTable(String oldName, String newName)
	{
		synchronized (tables)
		{
			// An unknown oldName changes nothing. A table already stored under newName is
			// replaced.
			Table table = (Table) tables.remove(oldName);
			if (table != null)
			{
				table.setName(newName);
				tables.put(newName, table);
			}
		}
	}

	// ---------------------------------------------------------------- views

	public View findView(String name)
	{
		synchronized (views)
		{
			return (View) views.get(name);
		}
	}

	public boolean containsView(String name)
	{
		return findView(name) != null;
	}

	public void addView(View view)
	{
		synchronized (views)
		{
			views.put(view.getName(), view);
		}
	}

	public void dropView(String name)
	{
		synchronized (views)
		{
			views.remove(name);
		}
	}

	/** The objects that depend on table columns: the views. */
	public Enumeration dependencies()
	{
		synchronized (views)
		{
			return new Vector(views.values()).elements();
		}
	}

	// ---------------------------------------------------------------- second names

	public Collection getClusterNodes()
	{
		return getNodes();
	}

	public ClusterNode getClusterNode(int nodeId)
	{
		return getNode(nodeId);
	}
	/** The database's nodes, under the names the statements give them. */
	public Collection getColumnNames()
	{
		return getNodes();
	}

	public Collection getNames()
	{
		return getNodes();
	}

	public ClusterNode getRowById(Integer nodeId)
	{
		return getNode(nodeId.intValue());
	}

	/** Puts the database on the given nodes (node ids); returns its new ClusterNodes. */
	public Collection addNodes(Collection nodeIds) throws SqlParseException
	{
		Collection added = new ArrayList();
		for (Iterator it = nodeIds.iterator(); it.hasNext();)
		{
			Object nodeId = it.next();
			// The first loop checks every id, so an id already present fails the call before any
			// node is added.
			if (getNode(((Integer) nodeId).intValue()) != null)
				throw new SqlParseException("Node " + nodeId + " is already a node of database " + getName());
		}
		for (Iterator it = nodeIds.iterator(); it.hasNext();)
		{
			int nodeId = ((Integer) it.next()).intValue();
			if (getNode(nodeId) == null)
				added.add(new NodeConfig(Database.getInstance().getNode(nodeId), this));
		}
		return added;
	}

	/** Takes the database off the given nodes (ClusterNodes). */
	public void removeNodes(Collection clusterNodes)
	{
		for (Iterator it = clusterNodes.iterator(); it.hasNext();)
		{
			((ClusterNode) it.next()).synchronize();
		}
	}

	/** The id as the catalog's SQL writes it. */
	public String describe()
	{
		return String.valueOf(id);
	}

	public boolean userExists(String name)
	{
		return getUser(name) != null;
	}

	/** The user of the given name, as a grantee; there is none of an unknown name. */
	public User getColumn(String userName)
	{
		User user = getUser(userName);
		if (user == null)
			throw new SqlException("User " + userName + " does not exist");
		return user;
	}

	public boolean isTable(String name)
	{
		return findTable(name) != null;
	}

	public boolean isView(String name)
	{
		return containsView(name);
	}

	public void remove(String tableName)
	{
		removeTable(tableName);
	}

	/** The table locks, as the table dropper names them. */
	public LockManager getCatalog()
	{
		return getLockManager();
	}

	/** The database's table of the name the given one has. */
	public TableDescriptor lookupTable(Table table)
	{
		return findTable(table.getName());
	}

	/** The index of the given name and its table, or null. */
	public IndexLookup lookupIndex(String indexName)
	{
		// Tables are searched in case-insensitive name order; the first one with that index wins.
		for (Iterator it = getTables().iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			IndexInfo index = table.getIndex(indexName);
			if (index != null)
				return new IndexLookup(table, index);
		}
		return null;
	}

	/**
	 * Shared by all databases and guarded by the DatabaseSession class lock, so each call gets a
	 * new number.
	 */
	private static int tempTables = 0;

	/**
	 * A temporary table of a statement, named after the given prefix, with the given columns
	 * (ColumnDefs, in the order given; a set with no order takes their table's) and the rows on
	 * the nodes of the given partition map; the database holds it until the statement removes it.
	 */
	public TableDescriptor createTempTable(String prefix, String partitionColumn, TableMetaData partitionMap, Collection columns)
	{
		String tableName;
		synchronized (DatabaseSession.class)
		{
			// For example, prefix "tmp" on the first call gives tmpT1.
			tableName = prefix + "T" + (++tempTables);
		}
		TableDescriptor table = new TableDescriptor(this, -1, tableName);
		// LinkedHashSet extends HashSet but keeps insertion order, so it is left as given.
		if (columns instanceof java.util.HashSet && !(columns instanceof java.util.LinkedHashSet))
		{
			// columns given in no order take the order of their table, as its rows are read
			List ordered = new ArrayList(columns);
			Collections.sort(ordered, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					return ((ColumnDef) a).getOrdinal() - ((ColumnDef) b).getOrdinal();
				}
			});
			columns = ordered;
		}
		table.define(partitionColumn, partitionMap, columns);
		// Added only after define, so lookups here never see the table without its columns.
		addTable(table);
		return table;
	}
}
