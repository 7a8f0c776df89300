/*
 * Keeps one lazily opened catalog behind static synchronized accessors, and on open fills three
 * maps from the settings and the xsys* tables: nodes keyed by id, and tablespaces and databases
 * keyed by name. Each of the databases and tablespaces maps is guarded by synchronizing on the map
 * itself, while nodes is written only during load. A catalog transaction holds transactionLock,
 * with autocommit off, from begin() until execute() or rollback() releases it, so SQL run in
 * between commits or rolls back as one unit. The methods near the end are second names that
 * forward to the main ones.
 */
package com.obletix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The coordinator's catalog: the connection to the metadata database with its xsys* tables, the
 * databases, physical nodes and tablespaces read from it, and the global lock that guards the node
 * and database states. Catalog changes run in a catalog transaction: begin(), SQL through
 * executeUpdate(), then execute(task), which commits and applies the task to the objects held in
 * memory, or rollback().
 * <p>
 * Settings: xdb.metadata.database, xdb.metadata.dbhost/dbport/dbusername/dbpassword (defaults
 * from xdb.default.*), xdb.jdbc.driver and xdb.jdbc.url.template; the physical nodes are
 * xdb.nodecount nodes 1..n with xdb.node.&lt;n&gt;.dbhost/dbport/dbusername/dbpassword/label.
 */
public class CatalogRegistry
{
	/** Where the statements that create the catalog tables are shipped. */
	public static final String SCHEMA_RESOURCE = "xsys_catalog.sql";

	/**
	 * Static, so every caller of getInstance shares one catalog; it is set back to null by a
	 * failed open or by shutdown.
	 */
	private static Database instance = null;

	private Connection connection;

	/**
	 * Nothing in this class synchronizes on this monitor; it is only handed out through getLock.
	 */
	private final Object lock = new Object();

	/** Held by the thread that runs a catalog transaction. */
	private final ReentrantLock transactionLock = new ReentrantLock();

	private Map databases = new HashMap();

	/**
	 * A TreeMap, so getNodes returns the nodes in ascending id order.
	 */
	private Map nodes = new TreeMap();

	private Map tablespaces = new HashMap();

	protected CatalogRegistry()
	{
	}

	/** The catalog; opened and read on first use. */
	public static synchronized Database getInstance()
	{
		if (instance == null)
		{
			instance = new Database();
			try
			{
				// A SQLException from connecting or from loading clears instance, so the next call
				// tries again instead of returning a half-read catalog; it is rethrown wrapped in
				// the unchecked SqlParseException, since this method declares no checked
				// exceptions.
				instance.open(connect(Settings.get("xdb.metadata.database", "XDBSYS")));
			}
			catch (SQLException e)
			{
				instance = null;
				throw new SqlParseException("Can not open the catalog: " + e.getMessage(), e);
			}
		}
		return instance;
	}

	/** Closes the catalog; the next getInstance() reads it again. */
	public static synchronized void shutdown()
	{
		if (instance != null)
		{
			try
			{
				// An error on close is ignored, so the instance is still cleared.
				instance.getConnection().close();
			}
			catch (SQLException e)
			{
			}
			instance = null;
		}
	}

	/** Connects to a database on the metadata server. */
	public static Connection connect(String database) throws SQLException
	{
		try
		{
			// Loads the driver class named by xdb.jdbc.driver, PostgreSQL by default, so that
			// DriverManager can find it.
			Class.forName(Settings.get("xdb.jdbc.driver", "org.postgresql.Driver"));
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("JDBC driver not found: " + e.getMessage());
		}
		Map values = new HashMap();
		values.put("dbhost", Settings.get("xdb.metadata.dbhost", Settings.get("xdb.default.dbhost", "127.0.0.1")));
		values.put("dbport", Settings.get("xdb.metadata.dbport", Settings.get("xdb.default.dbport", "5432")));
		values.put("database", database);
		String url = TextUtil.substitute(urlTemplate(), values);
		return DriverManager.getConnection(url,
			Settings.get("xdb.metadata.dbusername", Settings.get("xdb.default.dbusername", "postgres")),
			Settings.get("xdb.metadata.dbpassword", Settings.get("xdb.default.dbpassword", "")));
	}

	public static String urlTemplate()
	{
		return Settings.get("xdb.jdbc.url.template", "jdbc:postgresql://{dbhost}:{dbport}/{database}");
	}

	/** Creates the catalog tables in an empty metadata database. */
	public static void createCatalog(Connection target) throws SQLException, IOException
	{
		// Read through the class loader, so the script has to be on the classpath.
		InputStream in = CatalogRegistry.class.getClassLoader().getResourceAsStream(SCHEMA_RESOURCE);
		if (in == null)
			throw new IOException("Catalog schema not found: " + SCHEMA_RESOURCE);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Statement statement = target.createStatement();
		try
		{
			StringBuffer sql = new StringBuffer();
			// Lines are gathered, newline-joined, until one whose trimmed text ends with ';';
			// lines starting with -- are skipped, and a ';' in the middle of a line does not end a
			// statement. Text after the last such line is not run.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				if (line.trim().startsWith("--"))
					continue;
				sql.append(line).append('\n');
				if (line.trim().endsWith(";"))
				{
					// Cuts at the last ';' in the buffer, dropping it and the newline after it; a
					// buffer of "CREATE TABLE t (a int);" plus a newline runs "CREATE TABLE t (a
					// int)".
					statement.executeUpdate(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		}
		finally
		{
			statement.close();
			reader.close();
		}
	}

	/** Reads the catalog from the metadata database, which it keeps as its connection. */
	public void open(Connection metadata) throws SQLException
	{
		connection = metadata;
		// Autocommit on is the resting state; begin() turns it off only for the span of a catalog
		// transaction.
		connection.setAutoCommit(true);
		load();
	}

	/** Reads the physical nodes from the settings and the databases from the catalog tables. */
	private void load() throws SQLException
	{
		// Physical nodes come from settings, not from the catalog tables: ids 1 to xdb.nodecount,
		// each setting falling back to xdb.default.* and then a literal, with label N1, N2 and so
		// on; a count of 0 gives no nodes.
		int count = Settings.getInt("xdb.nodecount", 0);
		for (int id = 1; id <= count; id++)
		{
			String prefix = "xdb.node." + id + ".";
			nodes.put(new Integer(id), new DbNode(id,
				Settings.get(prefix + "label", "N" + id),
				Settings.get(prefix + "jdbc.url.template", urlTemplate()),
				Settings.get(prefix + "dbhost", Settings.get("xdb.default.dbhost", "127.0.0.1")),
				Settings.getInt(prefix + "dbport", Settings.getInt("xdb.default.dbport", 5432)),
				Settings.get(prefix + "dbusername", Settings.get("xdb.default.dbusername", "postgres")),
				Settings.get(prefix + "dbpassword", Settings.get("xdb.default.dbpassword", ""))));
		}
		// Each tablespace takes a second query for its file paths keyed by node id; the statements
		// are closed by hand because executeQuery leaves that to the caller.
		ResultSet rs = executeQuery("SELECT tablespaceid, tablespacename, ownerid FROM xsystablespaces");
		while (rs.next())
		{
			int id = rs.getInt(1);
			Map locations = new HashMap();
			PreparedStatement locs = connection.prepareStatement(
				"SELECT nodeid, filepath FROM xsystablespacelocs WHERE tablespaceid = ?");
			locs.setInt(1, id);
			ResultSet lrs = locs.executeQuery();
			while (lrs.next())
			{
				locations.put(new Integer(lrs.getInt(1)), lrs.getString(2));
			}
			locs.close();
			register(new ColumnMeta(id, rs.getString(2), rs.getInt(3), locations));
		}
		rs.getStatement().close();
		// The databases are only created while this result set is read; their own load() runs
		// after its statement is closed, so no result set of this query is open while each
		// database reads its contents.
		rs = executeQuery("SELECT dbid, dbname FROM xsysdatabases ORDER BY dbid");
		Collection loaded = new ArrayList();
		while (rs.next())
		{
			Schema database = new Schema(rs.getInt(1), rs.getString(2));
			databases.put(database.getName(), database);
			loaded.add(database);
		}
		rs.getStatement().close();
		for (Iterator it = loaded.iterator(); it.hasNext();)
		{
			((DatabaseSession) it.next()).load();
		}
	}

	public Connection getConnection()
	{
		return connection;
	}

	public Object getLock()
	{
		return lock;
	}

	// ---------------------------------------------------------------- catalog transactions

	/** Starts a catalog transaction; one runs at a time. */
	public void begin() throws SqlParseException
	{
		// Blocks while another thread's catalog transaction is running.
		transactionLock.lock();
		try
		{
			connection.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			// If autocommit cannot be turned off, the lock is given back, so a failed begin leaves
			// no transaction held.
			transactionLock.unlock();
			throw new SqlParseException("Can not begin catalog transaction", e);
		}
	}

	/** Commits the catalog transaction and applies the task to the catalog held in memory. */
	public void execute(Task task) throws SqlParseException
	{
		try
		{
			// The finally block releases the lock even when the commit fails, and it does so
			// before task.run, so the in-memory task runs outside the transaction lock.
			connection.commit();
			connection.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw new SqlParseException("Can not commit catalog transaction", e);
		}
		finally
		{
			// The check lets execute or rollback run on a thread that never called begin without
			// an IllegalMonitorStateException.
			if (transactionLock.isHeldByCurrentThread())
				transactionLock.unlock();
		}
		try
		{
			// A null task only commits. Exceptions from a task other than SqlParseException are
			// wrapped, so callers see one exception type; by then the catalog is already
			// committed.
			if (task != null)
				task.run();
		}
		catch (SqlParseException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SqlParseException(e.getMessage(), e);
		}
	}

	public void rollback() throws SqlParseException
	{
		try
		{
			// As in execute, the finally block releases the lock even when the rollback itself
			// fails.
			connection.rollback();
			connection.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw new SqlParseException("Can not roll back catalog transaction", e);
		}
		finally
		{
			if (transactionLock.isHeldByCurrentThread())
				transactionLock.unlock();
		}
	}

	public int executeUpdate(String sql) throws SqlParseException
	{
		try
		{
			Statement statement = connection.createStatement();
			try
			{
				// Returns the affected row count; the statement is closed either way, and a
				// failure is wrapped with the SQL text appended to the message.
				return statement.executeUpdate(sql);
			}
			finally
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			throw new SqlParseException(Messages.QUERY_FAILED + " (" + sql + ")", e);
		}
	}

	/** Runs a query on the catalog; closing the result set's statement is left to the caller. */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		// The Statement stays open; callers close it through rs.getStatement().close(), as load
		// and nextId do.
		return connection.createStatement().executeQuery(sql);
	}

	/** The next free id of a catalog table's id column. */
	public int nextId(String table, String column) throws SQLException
	{
		// The table and column names are pasted into the SQL. On an empty table max() is NULL,
		// which getInt reads as 0, so the first id is 1; with ids 3 and 7 present the result is 8.
		ResultSet rs = executeQuery("SELECT max(" + column + ") FROM " + table);
		try
		{
			rs.next();
			return rs.getInt(1) + 1;
		}
		finally
		{
			rs.getStatement().close();
		}
	}

	// ---------------------------------------------------------------- databases

	/** The database of the given name; an unknown name is an error. */
	public Schema getDatabase(String name) throws SqlParseException
	{
		Schema database = findDatabase(name);
		if (database == null)
			throw new SqlParseException("Database not found: " + name);
		return database;
	}

	public Schema findDatabase(String name)
	{
		synchronized (databases)
		{
			return name == null ? null : (Schema) databases.get(name);
		}
	}

	public Collection getDatabases()
	{
		synchronized (databases)
		{
			// A copy made under the map's monitor, so callers can iterate it without holding the
			// lock.
			return new ArrayList(databases.values());
		}
	}

	/**
	 * Drops a database: its rows in the catalog tables, then its databases on the nodes (request
	 * 26).
	 */
	public void dropDatabase(Schema database) throws SQLException, SqlParseException
	{
		// Child tables come first (index keys, foreign keys, references, checks, constraints, and
		// so on), then the views, tables, users, node links and xsysdatabases itself. Each string
		// holds exactly one ? placeholder, through these subqueries or dbid = ?, which is why
		// binding parameter 1 alone is enough below.
		String tables = "(SELECT tableid FROM xsystables WHERE dbid = ?)";
		String constraints = "(SELECT constid FROM xsysconstraints WHERE tableid IN " + tables + ")";
		String views = "(SELECT viewid FROM xsysviews WHERE dbid = ?)";
		String[] deletes = { "xsysindexkeys WHERE idxid IN (SELECT idxid FROM xsysindexes WHERE tableid IN " + tables + ")",
			"xsysforeignkeys WHERE refid IN (SELECT refid FROM xsysreferences WHERE constid IN " + constraints + ")",
			"xsysreferences WHERE constid IN " + constraints, "xsyschecks WHERE constid IN " + constraints,
			"xsysconstraints WHERE tableid IN " + tables, "xsysindexes WHERE tableid IN " + tables,
			"xsyscolumns WHERE tableid IN " + tables, "xsystabparts WHERE tableid IN " + tables,
			"xsystabprivs WHERE tableid IN " + tables, "xsysviewscolumns WHERE viewid IN " + views,
			"xsysviewdeps WHERE viewid IN " + views, "xsysviews WHERE dbid = ?", "xsystables WHERE dbid = ?",
			"xsysusers WHERE dbid = ?", "xsysdbnodes WHERE dbid = ?", "xsysdatabases WHERE dbid = ?" };
		begin();
		try
		{
			for (int i = 0; i < deletes.length; i++)
			{
				PreparedStatement ps = connection.prepareStatement("DELETE FROM " + deletes[i]);
				ps.setInt(1, database.getId());
				ps.executeUpdate();
				ps.close();
			}
		}
		catch (SQLException e)
		{
			// A failed delete rolls back the whole set, leaving both the catalog and the map
			// untouched.
			rollback();
			throw e;
		}
		// Commits without a task; the in-memory map is updated by hand just after.
		execute((Task) null);
		synchronized (databases)
		{
			databases.remove(database.getName());
		}
		// Node databases are dropped only after the catalog commit, through a connection to each
		// node's postgres database, since a database cannot be dropped while connected to it; WITH
		// (FORCE) ends any sessions still using it. If a node fails here, the catalog has already
		// lost the database.
		for (Iterator it = database.getNodes().iterator(); it.hasNext();)
		{
			DbNode node = ((ClusterNode) it.next()).getNode();
			Map values = new HashMap();
			values.put("dbhost", node.getHost());
			values.put("dbport", String.valueOf(node.getPort()));
			values.put("database", "postgres");
			Connection admin = DriverManager.getConnection(TextUtil.substitute(urlTemplate(), values), node.getUser(), node.getPassword());
			try
			{
				admin.createStatement().executeUpdate("DROP DATABASE IF EXISTS \"" + node.databaseName(database.getName()) + "\" WITH (FORCE)");
			}
			finally
			{
				admin.close();
			}
		}
	}

	// ---------------------------------------------------------------- physical nodes

	public Collection getNodes()
	{
		// A read-only view over the live map, not a copy.
		return Collections.unmodifiableCollection(nodes.values());
	}

	public DbNode getNode(int nodeId) throws SqlParseException
	{
		// An unknown id is an error here rather than a null result.
		DbNode node = (DbNode) nodes.get(new Integer(nodeId));
		if (node == null)
			throw new SqlParseException(Messages.UNREGISTERED_NODE + ": " + nodeId);
		return node;
	}

	// ---------------------------------------------------------------- tablespaces

	public ColumnMeta findTablespace(String name)
	{
		synchronized (tablespaces)
		{
			return (ColumnMeta) tablespaces.get(name);
		}
	}

	public ColumnMeta getTablespace(int id)
	{
		synchronized (tablespaces)
		{
			// A linear scan, because the map is keyed by name; an id with no match gives null.
			for (Iterator it = tablespaces.values().iterator(); it.hasNext();)
			{
				ColumnMeta tablespace = (ColumnMeta) it.next();
				if (tablespace.getId() == id)
					return tablespace;
			}
			return null;
		}
	}

	public void register(ColumnMeta tablespace)
	{
		synchronized (tablespaces)
		{
			// A tablespace with the same name replaces the earlier entry.
			tablespaces.put(tablespace.getName(), tablespace);
		}
	}

	public void removeTablespace(ColumnMeta tablespace)
	{
		synchronized (tablespaces)
		{
			tablespaces.remove(tablespace.getName());
		}
	}

	// ---------------------------------------------------------------- second names

	public static Database instance()
	{
		return getInstance();
	}

	public Schema getSchema(String name) throws SqlParseException
	{
		return getDatabase(name);
	}

	public Schema lookup(String name) throws SqlParseException
	{
		return getDatabase(name);
	}

	public Schema getCatalog(String name) throws SqlParseException
	{
		return getDatabase(name);
	}
	public static Database getDatabase()
	{
		return getInstance();
	}

	public void beginTransaction() throws SqlParseException
	{
		begin();
	}

	public void commit(Task task) throws SqlParseException
	{
		execute(task);
	}

	public void commitTransaction(Task task) throws SqlParseException
	{
		execute(task);
	}

	public void runTask(Task task) throws SqlParseException
	{
		execute(task);
	}

	public void rollbackTransaction() throws SqlParseException
	{
		rollback();
	}

	/**
	 * Overloads execute(Task): a String argument runs SQL through executeUpdate; it does not
	 * commit.
	 */
	public int execute(String sql) throws SqlParseException
	{
		return executeUpdate(sql);
	}

	public int executeStatement(String sql) throws SqlParseException
	{
		return executeUpdate(sql);
	}

	public int executeSql(String sql) throws SqlParseException
	{
		return executeUpdate(sql);
	}

	public ResultSet query(String sql) throws SQLException
	{
		return executeQuery(sql);
	}

	public void unregister(ColumnMeta tablespace)
	{
		removeTablespace(tablespace);
	}

	/** Ends a request of the session: the table locks its statement held are released. */
	public void release(int requestId, Session session)
	{
		// Hands the session to the lock manager of its database so that the session's locks are
		// released.
		session.getSchema().getLockManager().releaseLocks(session);
	}
}
