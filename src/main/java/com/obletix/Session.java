package com.obletix;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A client's session on the coordinator: the user and the database it works in, its transaction
 * state and isolation, the Batch that runs its SQL on the nodes, the coordinator's own connection
 * for temporary tables, and the results it keeps for the client to fetch. Replies go to the
 * client's stream through send().
 */
public class Session
{
	/**
	 * Guarded by the Session.class lock in the constructor. Ids start at 1.
	 */
	private static int lastId = 0;

	private int id;

	private Schema database;

	private User user;

	private OutputStream out;

	private Batch batch = null;

	private Connection connection = null;

	private boolean closed = false;

	private boolean inTransaction = false;

	private boolean readOnly = false;

	private boolean isolated = false;

	private boolean bypassChecks = false;

	private int isolationLevel = Connection.TRANSACTION_READ_COMMITTED;

	/** Names of the savepoints set, last one last. */
	private LinkedList savepoints = new LinkedList();

	private int lastRequestId = 0;

	private int lastResultId = 0;

	private Map results = new HashMap();

	/** The session's temporary tables' own names, by the names its statements give them. */
	private Map tempTables = new HashMap();

	/**
	 * @param database the database the session works in
	 * @param user the user logged in
	 * @param out where the replies to the client go (the client's socket)
	 */
	public Session(Schema database, User user, OutputStream out)
	{
		synchronized (Session.class)
		{
			id = ++lastId;
		}
		this.database = database;
		this.user = user;
		this.out = out;
	}

	public int getId()
	{
		return id;
	}

	/** Name of the session in lock reports. */
	public String getName()
	{
		// A session without a user is named like "#3".
		return (user == null ? "" : user.getName()) + "#" + id;
	}

	public User getUser()
	{
		return user;
	}

	public Schema getSchema()
	{
		return database;
	}

	public String getDatabaseName()
	{
		return database.getName();
	}

	/** A new id for a request of this session to the nodes. */
	public synchronized int nextRequestId()
	{
		// Wraps before overflow, so ids run from 1 to Integer.MAX_VALUE and are never 0. send()
		// treats 0 as "keep the header id".
		if (lastRequestId == Integer.MAX_VALUE)
			lastRequestId = 0;
		return ++lastRequestId;
	}

	// ---------------------------------------------------------------- transaction state

	public synchronized boolean isInTransaction()
	{
		return inTransaction;
	}

	/**
	 * Leaving a transaction applies the lock changes it deferred and lifts the latch its commit set
	 * on the tables it inserted into.
	 */
	public synchronized void setInTransaction(boolean inTransaction)
	{
		this.inTransaction = inTransaction;
		if (!inTransaction)
		{
			savepoints.clear();
			getSchema().getLockManager().removeSession(this);
		}
	}

	/**
	 * The nodes keep the session's connections between statements while a transaction is open, and
	 * between the steps of a statement that changes data (its work is not committed yet).
	 */
	public boolean isPersistent()
	{
		return isInTransaction() || isIsolated();
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/** A JDBC isolation level: read committed (the default) or serializable. */
	public int getIsolationLevel()
	{
		return isolationLevel;
	}

	public void setIsolationLevel(int isolationLevel)
	{
		this.isolationLevel = isolationLevel;
	}

	/** In serializable isolation a statement never commits on its own, even on one node. */
	public boolean isStrict()
	{
		return isolationLevel == Connection.TRANSACTION_SERIALIZABLE;
	}

	/** Set while a statement that changes data runs. */
	public boolean isIsolated()
	{
		return isolated;
	}

	public void setIsolated(boolean isolated)
	{
		this.isolated = isolated;
	}

	/** Set while statements are collected into a node batch instead of being checked one by one. */
	public boolean isBypassChecks()
	{
		return bypassChecks;
	}

	public void setBypassChecks(boolean bypassChecks)
	{
		this.bypassChecks = bypassChecks;
	}

	/** Records a savepoint set on the nodes. */
	public synchronized void setSchema(String savepoint)
	{
		// Duplicate names are kept, each as its own entry.
		savepoints.add(savepoint);
	}

	/** Forgets a savepoint and the ones set after it, once released or rolled back to. */
	public synchronized void restoreSchema(String savepoint)
	{
		// lastIndexOf picks the latest savepoint with that name. For [a, b, a, c], restoring "a"
		// gives index 2 and leaves [a, b]. An unknown name gives -1 and removes nothing.
		int index = savepoints.lastIndexOf(savepoint);
		while (index >= 0 && savepoints.size() > index)
		{
			savepoints.removeLast();
		}
	}

	public synchronized boolean hasSavepoint(String savepoint)
	{
		return savepoints.contains(savepoint);
	}

	// ---------------------------------------------------------------- nodes

	/**
	 * The session's Batch, joined to the given nodes (ClusterNodes); null or no nodes keep the
	 * nodes it has.
	 */
	public synchronized Batch createBatch(Collection nodes) throws SqlParseException
	{
		if (closed)
			throw new SqlException("Session is closed");
		// The first call with null nodes creates a Batch with no members.
		if (batch == null)
			batch = new Batch(nodes == null ? Collections.EMPTY_LIST : nodes, this);
		else if (nodes != null && !nodes.isEmpty())
			batch.setMembers(nodes);
		return batch;
	}

	/**
	 * The coordinator's own connection, to the database on the coordinator's node, for the
	 * temporary tables of queries.
	 */
	public synchronized Connection getConnection() throws SqlParseException
	{
		// Opened lazily on first use and kept until close() or newConnection().
		if (connection == null)
			connection = openConnection();
		return connection;
	}

	/** Replaces the coordinator connection after it failed. */
	public synchronized Connection newConnection() throws SqlParseException
	{
		if (connection != null)
		{
			try
			{
				// A failed close is ignored so the replacement is still opened.
				connection.close();
			}
			catch (SQLException e)
			{
			}
		}
		connection = openConnection();
		return connection;
	}

	/** Ends the transaction a failed statement left open on the coordinator connection. */
	public synchronized void rollbackConnection()
	{
		if (connection == null)
			return;
		try
		{
			connection.rollback();
		}
		catch (SQLException e)
		{
		}
	}

	private Connection openConnection() throws SqlParseException
	{
		DbNode node = Database.getInstance().getNode(DateTimeSettings.coordinatorNodeId);
		try
		{
			Connection result = DriverManager.getConnection(node.buildUrl(getDatabaseName()), node.getUser(), node.getPassword());
			// With autocommit off, nothing on this connection commits unless it is committed
			// explicitly. close() and rollbackConnection() discard the rest.
			result.setAutoCommit(false);
			return result;
		}
		catch (SQLException e)
		{
			throw new SqlParseException("Can not connect to the coordinator database: " + e.getMessage(), e);
		}
	}

	public boolean isClosed()
	{
		return closed;
	}

	/** Ends the session: rolls back on the nodes, drops them and releases what it holds. */
	public synchronized void close()
	{
		// Closing twice does nothing.
		if (closed)
			return;
		// the session's temporary tables go with it
		for (Iterator it = tempTables.values().iterator(); it.hasNext();)
		{
			// Each drop fails on its own, so the remaining tables are still tried.
			try
			{
				SqlParser parser = new SqlParser(this);
				parser.parse("DROP TABLE " + it.next());
				((Executable) parser.getLastNode()).execute(SessionOps.getInstance());
			}
			catch (Exception e)
			{
				// dropped already
			}
		}
		tempTables.clear();
		closed = true;
		if (batch != null)
		{
			// The Batch is cleared and terminated before the session is detached from the
			// CoordinatorAgent by its id.
			batch.clearAll();
			batch.terminate();
			CoordinatorAgent.getInstance().detach(new Integer(id));
			batch = null;
		}
		if (connection != null)
		{
			try
			{
				// Rolled back before closing, so uncommitted coordinator work is discarded.
				connection.rollback();
				connection.close();
			}
			catch (SQLException e)
			{
			}
			connection = null;
		}
		// Results have their own lock, apart from the session's. registerResult and lookupResult
		// therefore never wait on the synchronized session methods.
		synchronized (results)
		{
			results.clear();
		}
	}

	// ---------------------------------------------------------------- results for the client

	/** A new handle for a result kept for the client. */
	public synchronized String nextResultId()
	{
		// Handles are decimal strings counting from "1".
		return String.valueOf(++lastResultId);
	}

	public void registerResult(String resultId, AbstractResult result)
	{
		synchronized (results)
		{
			results.put(resultId, result);
		}
	}

	/** The result kept under the handle, or null. */
	public AbstractResult lookupResult(String resultId)
	{
		synchronized (results)
		{
			return (AbstractResult) results.get(resultId);
		}
	}

	/** Forgets the result kept under the handle. */
	public void release(String resultId)
	{
		synchronized (results)
		{
			results.remove(resultId);
		}
	}

	public Collection getResultIds()
	{
		synchronized (results)
		{
			// A copy, so callers can iterate without holding the results lock.
			return new LinkedList(results.keySet());
		}
	}

	/**
	 * Writes a reply to the client.
	 * @param reply the reply
	 * @param requestId the id of the request answered; 0 keeps the reply's own header id
	 */
	public void send(AbstractResult reply, int requestId) throws IOException
	{
		if (requestId != 0)
			reply.setId(requestId);
		// Locking the stream keeps replies written from different threads from interleaving. The
		// body is the size minus the header bytes.
		synchronized (out)
		{
			out.write(reply.writeHeader());
			if (reply.getBuffer() != null)
				out.write(reply.getBuffer(), 0, reply.getSize() - WireBuffer.HEADER_SIZE);
			out.flush();
		}
	}

	@Override
	public String toString()
	{
		return "Session " + getName() + " on " + getDatabaseName();
	}

	// ---------------------------------------------------------------- second names

	public Schema getCatalog()
	{
		return getSchema();
	}

	public String getSchemaName()
	{
		return getDatabaseName();
	}

	public String getDescription()
	{
		return getDatabaseName();
	}

	/** A temporary table of the session, dropped when the session closes. */
	public void addTempTable(String name, String tableName)
	{
		// Keys are lower-cased. resolveColumn lower-cases its lookup the same way.
		tempTables.put(name.toLowerCase(), tableName);
	}

	/**
	 * The name of the database's table that a statement names so (names match ignoring case), or
	 * null when the database has none.
	 */
	public String resolveColumn(String name)
	{
		// The temporary name wins only while the schema still has that table. Otherwise an exact
		// match is tried, then a case-insensitive scan that stops at the first hit.
		String temporary = (String) tempTables.get(name.toLowerCase());
		if (temporary != null && getSchema().findTable(temporary) != null)
			return temporary;
		Table table = getSchema().findTable(name);
		for (Iterator it = getSchema().getTables().iterator(); table == null && it.hasNext();)
		{
			Table next = (Table) it.next();
			if (next.getName().equalsIgnoreCase(name))
				table = next;
		}
		return table == null ? null : table.getName();
	}
	public Schema getDatabaseSession()
	{
		return getSchema();
	}

	public Schema getDescriptor()
	{
		return getSchema();
	}

	public Schema getDatabase()
	{
		return getSchema();
	}

	public Schema catalog()
	{
		return getSchema();
	}

	public User getCurrentUser()
	{
		return getUser();
	}

	public User getOwner()
	{
		return getUser();
	}

	public User getTransaction()
	{
		return getUser();
	}

	public User getSession()
	{
		return getUser();
	}

	public Batch process(Collection nodes) throws SqlParseException
	{
		return createBatch(nodes);
	}

	public Batch getNodeExecutor(Collection nodes) throws SqlParseException
	{
		return createBatch(nodes);
	}

	/** The session's user, as CLUSTER compares it with a table's owner. */
	public User getNode()
	{
		return getUser();
	}

	/**
	 * The chain of single-row inserts into a table that a batch of statements collects: the chain
	 * of the key not yet run, which the insert joins, or a new one that the insert starts.
	 */
	public synchronized ChainTracker getChainTracker(String key, GroupTable insert)
	{
		ChainTracker chain = (ChainTracker) chains.get(key);
		// A chain that has started is not joined. A new chain replaces it under the same key.
		if (chain != null && !chain.isStarted())
		{
			chain.add(insert);
			return chain;
		}
		chain = new ChainTracker(key, insert);
		chains.put(key, chain);
		return chain;
	}

	/**
	 * Field initializers run before the constructor body, so the map exists even though it is
	 * declared after its use.
	 */
	private Map chains = new HashMap();

	// ---------------------------------------------------------------- the request that waits to run

	private StatementExecutor pending;

	private SessionOps ops = SessionOps.getInstance();

	/** The next request of the session, run by the RequestDispatcher once its locks are granted. */
	public synchronized void setPending(StatementExecutor request)
	{
		pending = request;
	}

	/** The request can run: the locks of its statement are granted. */
	public synchronized boolean isReady()
	{
		// A statement with no owner or no rows needs no locks and counts as ready.
		Countable statement = pending == null ? null : pending.getStatement().getOwner();
		return statement == null || statement.getRows() == null
			|| getSchema().getLockManager().requestLocks(statement.getRows(), this);
	}

	/** Runs the request and sends its reply. */
	public void execute()
	{
		// takePending clears the slot before running. execute and fail therefore each handle a
		// request at most once, and a second call finds nothing.
		StatementExecutor request = takePending();
		if (request != null)
			request.execute(ops, this);
	}

	/** Replies to the request with the failure that kept it from running. */
	public void fail(Exception e)
	{
		StatementExecutor request = takePending();
		if (request != null)
			request.handleError(e, this);
	}

	/** A killed request's response: it is no longer pending. */
	public synchronized void complete(StatementExecutor response)
	{
		// The slot is cleared only if it still holds this request, so a newer pending request is
		// left in place.
		if (pending == response)
			pending = null;
	}

	private synchronized StatementExecutor takePending()
	{
		StatementExecutor request = pending;
		pending = null;
		return request;
	}
}
