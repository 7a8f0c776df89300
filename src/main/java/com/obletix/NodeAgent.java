/*
 * Runs a data node's side of the cluster. start builds the NodeThread pool, starts a connector to
 * the coordinator and announces itself with message 112. handleProcessDown then takes the
 * coordinator's messages: it applies settings, opens and closes per-database JDBC pools, changes
 * passwords, and binds sessions to NodeThreads. A null connector marks the stopped state for the
 * synchronized start and stop, and message handling reads and changes the pools map under a lock
 * on the map.
 */
package com.obletix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The agent of a data node: process id = node id. It connects to the coordinator (message 112),
 * takes the coordinator's settings (44, 113) and the databases it serves (12; a pool of JDBC
 * connections each, reported up with 13 or down with 63), and gives every session that connects
 * (2) a NodeThread from its pool, attached under the session id until the session leaves (4).
 * <p>
 * Settings: xdb.jdbc.driver, xdb.jdbc.pool.min/max (connections a database), xdb.node.threads.min/max
 * (NodeThreads), and the node's own xdb.node.&lt;id&gt;.dbhost/dbport/label/jdbc.url.template.
 */
public class NodeAgent extends ProcessDispatcher
{
	private static final Log logger = Log.getLogger("Server");

	private int nodeId;

	private Connector connector = null;

	private ThreadedTask threads;

	/** Connection pools by database name. */
	private Map pools = new HashMap();

	public NodeAgent(int nodeId)
	{
		this.nodeId = nodeId;
	}

	@Override
	public int getProcessId()
	{
		return nodeId;
	}

	/** Starts the agent and reports it to the coordinator. */
	@Override
	public synchronized void start() throws SqlParseException
	{
		// A running agent ignores a second start.
		if (connector != null)
			return;
		try
		{
			threads = new ThreadedTask(nodeId, Settings.getInt("xdb.node.threads.min", 1), Settings.getInt("xdb.node.threads.max", 20));
			FormatRegistry.register(this);
			connector = ConnectorFactory.create(nodeId, 0);
			connector.attachTo(this);
			connector.start();
		}
		catch (Exception e)
		{
			// Undoes whatever got built, so a failed start leaves connector and threads null and a
			// later start can try again.
			if (connector != null)
			{
				connector.detachFrom(this);
				connector.stop();
			}
			connector = null;
			if (threads != null)
				threads.close();
			threads = null;
			FormatRegistry.unregister(this);
			throw new SqlParseException("Can not start the agent of node " + nodeId, e);
		}
		// The announcement goes to process 0 only after the connector is running, carrying this
		// node's id.
		BaseBuffer connected = BaseBuffer.create(112);
		connected.setSourceProcess(nodeId);
		connected.setTargetProcess(new Integer(0));
		connected.setNodeId(new Integer(nodeId));
		dispatch(connected);
		logger.log(ExtendedTraceLevel.INFO, "Agent of node %0% started", new Object[] { new Integer(nodeId) });
	}

	@Override
	public synchronized void stop()
	{
		// Stopping a stopped agent does nothing; a non-null connector also means threads is set,
		// so the close below has a pool to close.
		if (connector == null)
			return;
		connector.stop();
		connector.detachFrom(this);
		connector = null;
		threads.close();
		// Each database pool is closed and the map emptied; after a restart, pools come back only
		// as openDatabase receives them again.
		for (Iterator it = pools.values().iterator(); it.hasNext();)
		{
			((JdbcConnectionFactory) it.next()).close();
		}
		pools.clear();
		FormatRegistry.unregister(this);
	}

	/** Messages to any other process go to the coordinator's connector; there is no broadcast. */
	@Override
	public Connector getChannel(Integer processId)
	{
		// Every non-null process id maps to the one coordinator connector; null gives null.
		return processId == null ? null : connector;
	}

	@Override
	public boolean handleProcessDown(BaseBuffer message)
	{
		try
		{
			// Types handled here return true; any other type falls through to the superclass.
			switch (message.getType())
			{
			case 2:
				connectSession(message);
				return true;
			case 4:
				disconnectSession(message);
				return true;
			case 12:
				openDatabase(message);
				return true;
			case 44:
				String[] lines = message.getStatements();
				for (int i = 0; i < lines.length; i++)
				{
					// Type 44 carries key=value lines; a line with no '=' or starting with '=' is
					// skipped, and "a=b=c" sets a to "b=c".
					int eq = lines[i].indexOf('=');
					if (eq > 0)
						Settings.set(lines[i].substring(0, eq), lines[i].substring(eq + 1));
				}
				return true;
			case 113:
				return true;
			case 45:
				changePassword(message);
				return true;
			case 62:
				// With no mode, only the named database's pool closes; with any mode the agent
				// stops, and "RESTART" starts it again.
				if (message.getMode() == null)
					closeDatabase(message.getDatabaseName());
				else
				{
					stop();
					if ("RESTART".equals(message.getMode()))
						start();
				}
				return true;
			}
		}
		catch (Exception e)
		{
			// Each failure is absorbed here; every type but 62 gets an error reply of type 1, and
			// true keeps the superclass from handling the message.
			if (message.getType() != 62)
				replyError(message, e);
			return true;
		}
		return super.handleProcessDown(message);
	}

	private void replyError(BaseBuffer message, Exception e)
	{
		BaseBuffer reply = createReply(message, 1);
		// A CodedException is sent as it is; any other exception is wrapped with this node's id.
		reply.setError(e instanceof CodedException ? (CodedException) e : new WrappedException(nodeId, e));
		dispatch(reply);
	}

	/** Gives the session a NodeThread on the database it works in. */
	private void connectSession(BaseBuffer message) throws Exception
	{
		JdbcConnectionFactory pool;
		synchronized (pools)
		{
			pool = (JdbcConnectionFactory) pools.get(message.getDatabaseName());
		}
		if (pool == null)
			throw new CodedException(nodeId, "Database " + message.getDatabaseName() + " is not available on node " + nodeId);
		// If binding the thread to the session and pool fails, runJob hands the thread back to the
		// pool before the error is rethrown.
		NodeThread thread = threads.getJob();
		try
		{
			thread.reset(message.getDestination(), pool);
		}
		catch (CodedException e)
		{
			threads.runJob(thread);
			throw e;
		}
		// A NodeThread already attached under the same session id is replaced and released, then
		// reply 3 confirms the connect.
		FetchSource previous = attach(message.getDestination(), thread);
		if (previous instanceof NodeThread)
			release((NodeThread) previous);
		dispatch(createReply(message, 3));
	}

	private void disconnectSession(BaseBuffer message)
	{
		// Reply 5 is sent even when no thread was attached.
		FetchSource thread = detach(message.getDestination());
		if (thread instanceof NodeThread)
			release((NodeThread) thread);
		dispatch(createReply(message, 5));
	}

	/** Rolls back what the thread holds and returns it to the pool. */
	private void release(NodeThread thread)
	{
		try
		{
			// A failed reset is only logged, so the thread still returns to the pool.
			thread.reset(null, null);
		}
		catch (CodedException e)
		{
			logger.logException(e);
		}
		threads.runJob(thread);
	}

	/** Opens the pool of a database the coordinator announces, and reports the database up or down. */
	private void openDatabase(BaseBuffer message)
	{
		String database = message.getDatabaseName();
		String prefix = "xdb.node." + nodeId + ".";
		DbNode node = new DbNode(nodeId, message.getLabel(),
			Settings.get(prefix + "jdbc.url.template", CatalogRegistry.urlTemplate()),
			Settings.get(prefix + "dbhost", Settings.get("xdb.default.dbhost", "127.0.0.1")),
			Settings.getInt(prefix + "dbport", Settings.getInt("xdb.default.dbport", 5432)), message.getUser(), message.getPassword());
		JdbcConnectionFactory pool = new JdbcConnectionFactory(Settings.get("xdb.jdbc.driver", "org.postgresql.Driver"),
			node.buildUrl(database), message.getUser(), message.getPassword(), Settings.getInt("xdb.jdbc.pool.min", 1),
			Settings.getInt("xdb.jdbc.pool.max", 20));
		BaseBuffer reply;
		try
		{
			// The pool enters the map only after initialize succeeds; a pool already stored under
			// the name is replaced and closed under the lock.
			pool.initialize();
			synchronized (pools)
			{
				JdbcConnectionFactory previous = (JdbcConnectionFactory) pools.put(database, pool);
				if (previous != null)
					previous.close();
			}
			reply = createReply(message, 13);
		}
		catch (SqlException e)
		{
			Throwable cause = e;
			// Walks to the innermost cause so the warning shows the root message; reply 63 then
			// reports the database down, with node id and name set as on success.
			while (cause.getCause() != null)
				cause = cause.getCause();
			logger.log(ExtendedTraceLevel.WARN, "Database %0% on node %1% is not available: %2%",
				new Object[] { database, new Integer(nodeId), cause.getMessage() });
			reply = createReply(message, 63);
		}
		reply.setNodeId(new Integer(nodeId));
		reply.setDatabaseName(database);
		dispatch(reply);
	}

	private void closeDatabase(String database)
	{
		JdbcConnectionFactory pool;
		synchronized (pools)
		{
			pool = (JdbcConnectionFactory) pools.remove(database);
		}
		if (pool != null)
			pool.close();
	}

	/** Sets a new password of a login of the node's database server. */
	private void changePassword(BaseBuffer message) throws SQLException
	{
		DbNode node = new DbNode(nodeId, "", Settings.get("xdb.node." + nodeId + ".jdbc.url.template", CatalogRegistry.urlTemplate()),
			message.getHost(), Settings.getInt("xdb.node." + nodeId + ".dbport", Settings.getInt("xdb.default.dbport", 5432)),
			message.getUser(), message.getPassword());
		String database = message.getDatabaseName();
		// Strips the node suffix before connecting: on node 3, "salesN3" connects to "sales".
		// Without a match past position 0, the name is used as it is.
		int cut = database.lastIndexOf("N" + nodeId);
		Connection connection = DriverManager.getConnection(node.buildUrl(cut > 0 ? database.substring(0, cut) : database),
			message.getUser(), message.getPassword());
		try
		{
			// The server's format() quotes the user name as an identifier (%I) and the password as
			// a literal (%L), so the ALTER USER text is built from bound parameters.
			PreparedStatement ps = connection.prepareStatement("SELECT format('ALTER USER %I WITH PASSWORD %L', ?, ?)");
			ps.setString(1, message.getBatchTable());
			ps.setString(2, message.getText());
			ResultSet rs = ps.executeQuery();
			rs.next();
			String sql = rs.getString(1);
			ps.close();
			Statement statement = connection.createStatement();
			statement.executeUpdate(sql);
			statement.close();
		}
		finally
		{
			// The connection closes whether or not the change succeeded; reply 145 is sent only on
			// success.
			connection.close();
		}
		dispatch(createReply(message, 145));
	}
}
