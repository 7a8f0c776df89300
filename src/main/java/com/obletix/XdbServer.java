package com.obletix;

import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The coordinator. It reads its settings file, makes the metadata database from the catalog
 * schema when it is new, creates a database with its DBA user when asked to, loads the catalog,
 * starts the coordinator agent, an agent for each node, the lock managers and the request
 * dispatcher, and serves each client that connects to port xdb.port (6453) with a ClientConnection.
 * <p>
 * Usage: XdbServer [settings file (xdb.properties)] [-create &lt;database&gt; &lt;dba&gt; &lt;password&gt;]
 */
public class XdbServer
{
	private static ServerSocket listener;

	private static Vector agents = new Vector();

	public static void main(String[] args) throws Exception
	{
		// This is -1 when there is no -create. The settings file is args[0] unless there are no
		// arguments or the first one is -create. "XdbServer my.properties -create sales dba pw"
		// reads my.properties and creates sales.
		int create = Arrays.asList(args).indexOf("-create");
		Settings.load(args.length > 0 && create != 0 ? args[0] : "xdb.properties");
		String metadata = Settings.get("xdb.metadata.database", "XDBSYS");
		// The catalog schema is built only when the metadata database was just made, so an
		// existing one is never initialised twice. createIfMissing closes the admin connection
		// either way.
		if (createIfMissing(CatalogRegistry.connect("postgres"), metadata))
		{
			Connection connection = CatalogRegistry.connect(metadata);
			CatalogRegistry.createCatalog(connection);
			connection.close();
		}
		Database catalog = CatalogRegistry.getInstance();
		// -create needs the database name, DBA and password right after it. A database already in
		// the catalog is left as it is.
		if (create >= 0 && catalog.findDatabase(args[create + 1]) == null)
		{
			createDatabase(catalog, args[create + 1], args[create + 2], args[create + 3]);
			CatalogRegistry.shutdown();
			catalog = CatalogRegistry.getInstance();
		}
		if (CoordinatorAgent.getInstance() == null)
			throw new SqlParseException("The coordinator agent did not start");
		for (Iterator it = catalog.getNodes().iterator(); it.hasNext();)
		{
			NodeAgent agent = new NodeAgent(((DbNode) it.next()).getNodeId());
			agent.start();
			agents.add(agent);
		}
		for (Iterator it = catalog.getDatabases().iterator(); it.hasNext();)
		{
			Schema database = (Schema) it.next();
			// Called for its effect; the result is not used.
			database.getLockManager();
			// A database that is not ready in time is only reported; startup goes on.
			if (!database.waitUntilReady(DateTimeSettings.defaultConnectionTimeout))
				System.out.println("Database " + database.getName() + " is not up on all its nodes");
		}
		RequestDispatcher dispatcher = new RequestDispatcher();
		listener = new ServerSocket(Settings.getInt("xdb.port", 6453));
		System.out.println("Coordinator listening on port " + listener.getLocalPort());
		// shutdown closes the listener. accept then throws, the exception is swallowed and the
		// loop ends.
		while (!listener.isClosed())
		{
			try
			{
				Socket client = listener.accept();
				new Thread(new ClientConnection(client, dispatcher), "Client " + client.getRemoteSocketAddress()).start();
			}
			catch (java.io.IOException e)
			{
				// closed by shutdown
			}
		}
	}

	/** Stops taking clients and stops the agents. */
	public static synchronized void shutdown()
	{
		try
		{
			listener.close();
		}
		catch (java.io.IOException e)
		{
		}
		for (Iterator it = agents.iterator(); it.hasNext();)
		{
			((NodeAgent) it.next()).stop();
		}
		agents.clear();
		CoordinatorAgent.shutdown();
		CatalogRegistry.shutdown();
	}

	/** Creates the PostgreSQL database on the server of the given connection unless it exists. */
	private static boolean createIfMissing(Connection admin, String name) throws SQLException
	{
		try
		{
			PreparedStatement ps = admin.prepareStatement("SELECT 1 FROM pg_database WHERE datname = ?");
			ps.setString(1, name);
			if (ps.executeQuery().next())
				return false;
			// CREATE DATABASE takes no bind parameters, so the name goes into the text in double
			// quotes, which keeps its case in PostgreSQL.
			admin.createStatement().executeUpdate("CREATE DATABASE \"" + name + "\"");
			return true;
		}
		finally
		{
			admin.close();
		}
	}

	/**
	 * Enters a database on every node, with its DBA user, into the catalog and creates its
	 * databases on the nodes.
	 */
	private static void createDatabase(Database catalog, String name, String dba, String password) throws Exception
	{
		int id = catalog.nextId("xsysdatabases", "dbid");
		insert(catalog, "xsysdatabases (dbid, dbname)", new Object[] { id, name });
		for (Iterator it = catalog.getNodes().iterator(); it.hasNext();)
		{
			DbNode node = (DbNode) it.next();
			insert(catalog, "xsysdbnodes (dbnodeid, dbid, nodeid)", new Object[] { catalog.nextId("xsysdbnodes", "dbnodeid"), id, node.getNodeId() });
			Map values = new HashMap();
			values.put("dbhost", node.getHost());
			values.put("dbport", String.valueOf(node.getPort()));
			values.put("database", "postgres");
			// Each node's database is created through that node's postgres database, under the
			// name node.databaseName gives.
			String url = TextUtil.substitute(CatalogRegistry.urlTemplate(), values);
			createIfMissing(DriverManager.getConnection(url, node.getUser(), node.getPassword()), node.databaseName(name));
		}
		// the catalog's first user is user 0, whom the statements' checks let change any table (GRANT, DROP INDEX, CLUSTER)
		ResultSet users = catalog.executeQuery("SELECT 1 FROM xsysusers");
		// Any later user takes the next id.
		int userId = users.next() ? catalog.nextId("xsysusers", "userid") : 0;
		users.getStatement().close();
		insert(catalog, "xsysusers (userid, dbid, username, userpwd, usertype)", new Object[] { userId, id, dba, User.md5Hex(password), User.DBA_NAME });
	}

	private static void insert(Database catalog, String into, Object[] values) throws SQLException
	{
		// values must hold at least one element; three values give "VALUES (?, ?, ?)".
		PreparedStatement ps = catalog.getConnection().prepareStatement("INSERT INTO " + into + " VALUES (?" + ", ?".repeat(values.length - 1) + ")");
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}
}
