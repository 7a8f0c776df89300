/*
 * Drives one database connection for one node. route() puts messages into an inbox queue, and
 * run() takes them one at a time and dispatches on the message type. Progress is tracked in a
 * state field guarded by this object's monitor: awaitState() admits a message only from the listed
 * states, and setState() wakes reset() while it waits. Replies go back through the RowInserter,
 * and some messages are passed to an outbox that a Sender thread drains. reset() must be called
 * with a connection factory before any work message, because it is what obtains the connection and
 * sets the ready state. Each database step has a "Safely" wrapper that sends an SQLException to
 * handleSqlError() and, depending on the result, retries the step once or drops the error.
 */
package com.obletix;

import java.lang.reflect.Method;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Node server thread to drive database nodes.
 * 
 */
public class NodeThread implements Runnable, FetchSource {
	
	/**
	 * Only None, Ready and Broken count as idle for reset(); work states are entered through
	 * awaitState() and left through setState().
	 */
	private static final int stateBroken = -3;
	private static final int stateNone = -1;
	private static final int stateReady = 0;
	private static final int stateBusy = 1;
	private static final int stateOpening = 2;
	private static final int stateCommitting = 3;
	private static final int stateRollingBack = 4;
	private static final int stateInserting = 5;
	private static final int stateStepping = 8;
	private static final int stateBatching = 9;
	private static final int stateEnding = 10;
	/**
	 * Zero turns off the forced System.gc() during batch inserts; with 50, it runs after the lines
	 * whose sequence is 50, 100, 150 and so on.
	 */
	private static final int memoryFreeInterval = Config.getInt("xdb.memory.freeinterval",0);
	/**
	 * When true, each batch line is only a values list appended to "INSERT INTO <table> VALUES ";
	 * when false, each line is a complete SQL statement.
	 */
	private static final boolean messageDataJustValues = Config.getBoolean("xdb.message.data.justvalues",false);
	
	/**
	 * Current state, one of the state constants.
	 */
	private int state;
	private int nodeId;
	/**
	 * Holds the id of a request that failed or got an error message, so run() skips that request's
	 * later messages; -1 means no request is being skipped.
	 */
	private volatile int lastMessageId = -1;
	/**
	 * Currently running or completed task
	 */
	private PlanState currentTask;
	/**
	 * Obtained in reset() and replaced in handleSqlError(); every statement runs while holding
	 * this object's monitor.
	 */
	private Connection connection;
	/**
	 * Filled by route() on the caller's thread and drained only by run().
	 */
	private LinkedBlockingQueue inbox = new LinkedBlockingQueue();
	/**
	 * Replaced whenever startSender() creates a sender, and set to null by the terminate message.
	 */
	private LinkedBlockingQueue outbox = new LinkedBlockingQueue();
	private Statement batchStatement = null;
	/**
	 * Counts the lines passed to addToBatch(); every 1000th line triggers executeBatch().
	 */
	private int batchCount;
	private String batchTable;
	private String insertPrefix;
	private JdbcConnectionFactory connectionPool;
	/**
	 * Set by beginTransaction() and cleared by commit, rollback and reset().
	 */
	private boolean transactionActive = false;
	/**
	 * Built by reset() only when a handler id is given; run() sends no error reply while it is
	 * null.
	 */
	private RowInserter responder;
	/**
	 * Maps a savepoint name to its JDBC Savepoint; used only when savepointMode is "S".
	 */
	private HashMap savepoints;

	/**
	 * Tables created by local steps, which reset() drops; access is guarded by the set's own
	 * monitor.
	 */
	public HashSet tempTables = new HashSet();
	/**
	 * Volatile so that cancelRunningQuery(), called from route() on another thread, sees the
	 * statement that is in flight.
	 */
	private volatile Statement currentStatement = null;
	private boolean waiting;
	private int lastMessageType = -1;

	private Sender sender = null;
	
	/**
	 * Starts in None with no connection; reset() must supply a factory before run() accepts work.
	 */
	public NodeThread(int nodeId) {
		savepoints = new HashMap();
		this.nodeId = nodeId;
		this.state = stateNone;
	}
	
	/**
	 * Reset method for the node server thread.
	 * Resets the thread to initial state.
	 * 
	 * @param responseHandlerId Response handler id.
	 * @param connectionFactory Connection factory; null leaves the thread without a connection.
	 * 
	 * @throws CodedException
	 */
	public synchronized void reset(Integer responseHandlerId,JdbcConnectionFactory connectionFactory) throws CodedException {
		try {
			int testing = 0;
			// Gives in-flight work 11 waits of 100 ms each; wait() releases the monitor, so run()
			// can call the synchronized setState(), which wakes this loop.
			while (testing++ <= 10 && state != stateNone && state != stateReady && state != stateBroken) {
				try {
					this.wait(100);
				} catch (InterruptedException e) {
				}
			}
    		testing = 0;
			// After that, it cancels the running query on every pass and waits 500 ms; testing
			// goes from 0 to 6 over seven passes, about 3.5 s, and then the reset fails.
			while (state != stateNone && state != stateReady && state != stateBroken) {
				Log.get("Server").warn(" NodeThread in inconsistent state during reset.  State = " + state);
				cancelRunningQuery();
				try {
					this.wait(500);
				} catch (InterruptedException e) {
				}
				if (testing++ < 6)
					continue;
				throw new InconsistentStateException(nodeId,state,new int[] { stateReady, stateNone });
			}
			// A terminated thread cannot be reset again.
			if (state == stateBroken)
				throw new InconsistentStateException(nodeId,state,new int[] { stateReady, stateNone });
			if (responseHandlerId != null)
				responder = new RowInserter(nodeId,responseHandlerId,FormatRegistry.forNodeId(nodeId));
			// A failed rollback leaves the connection's transaction state unknown, so the
			// connection is recycled instead of returned to the pool.
			boolean dbExceptionRecovery = false;
			// roll back open work and drop the temporary tables
			if (connection != null) {
				try {
					connection.rollback();
				} catch (SQLException ignored) {
					dbExceptionRecovery = true;
				}
				synchronized (tempTables) {
					Iterator names = tempTables.iterator();
					while (names.hasNext()) {
						try {
							// Each drop runs with autocommit and ignores errors, so every
							// remaining table is still attempted.
							executeUpdate("DROP TABLE " + (String)names.next(),true);
						} catch (Throwable ignored) {}
					}
					tempTables.clear();
				}
			}
			transactionActive = false;
			savepoints.clear();
			if (connection != null) {
				if (dbExceptionRecovery) {
					connectionPool.resetConnection(connection); 	// Recycle
				} else {
					connectionPool.returnConnection(connection);	// Return to pool
				}
				connection = null;
			}
			// A null factory leaves the thread in None: route() still queues messages, but any
			// message that needs Ready is rejected.
			connectionPool = connectionFactory;
			if (connectionPool != null) {
				connection = connectionPool.getConnection();
				this.setState(stateReady);
			} else {
				this.setState(stateNone);
			}
			if (sender != null)
				sender.wakeUp();
			// Clears the skip marker so that messages of a request that failed earlier run again.
			lastMessageId = -1;
		} catch (Exception e) {
			// On a failure while the worker is idle the connection is recycled, not returned,
			// since its transaction state is unknown.
			if (connectionPool != null && connection != null && (state == stateNone || state == stateReady || state == stateBroken)) {
				// recycle connection on any error
				connectionPool.resetConnection(connection);
				connection = null;
			}
			// Every failure leaves as a CodedException; SQL errors and other errors are wrapped
			// with the node id.
			CodedException exception;
			if (e instanceof CodedException) {
				exception = (CodedException)e;
			} else if (e instanceof SQLException){
				exception = new DatabaseException(nodeId,(SQLException)e);
			} else {
				exception = new WrappedException(nodeId,e);
			}
			throw exception;
		}
	}

	/**
	 * Creates the sender thread and a new outbox only when no sender exists; every call wakes the
	 * sender.
	 */
	private synchronized void startSender(Connection connection, RowInserter responder) throws CodedException {
		if (sender == null) {
			outbox = new LinkedBlockingQueue();
			sender = new Sender(this,outbox);
			Thread senderThread = new Thread(sender);
			senderThread.start();
		}
		sender.wakeUp();
	}

	/**
	 * In mode "S" this sets a JDBC savepoint and keeps it by name; otherwise it issues SUBTRANS
	 * BEGIN and does not use the name.
	 */
	private void createSavepoint(String name) throws SQLException {
		synchronized (connection) {
			if (DateTimeSettings.savepointMode.equals("S")) {
				Savepoint savepoint = connection.setSavepoint(name);
				savepoints.put(name,savepoint);
			} else {
				currentStatement = connection.createStatement();
				try {
					currentStatement.executeUpdate("SUBTRANS BEGIN");
				} finally {
					currentStatement.close();
					currentStatement = null;
				}
			}
			connection.notify();
		}
	}

	/**
	 * If handleSqlError() returns false the error is dropped; if it returns true the step is
	 * retried once, and a second failure is wrapped. Any error it does not recognize is thrown
	 * from handleSqlError() itself.
	 */
	private void setSavepointSafely(String name) throws CodedException {
		try {
			createSavepoint(name);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				createSavepoint(name);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}

	/**
	 * In mode "S" a name with no stored savepoint raises SqlParseException; otherwise SUBTRANS
	 * ROLLBACK is issued.
	 */
	private void rollbackToSavepoint(String name) throws SQLException {
		synchronized (connection) {
			if (DateTimeSettings.savepointMode.equals("S")) {
				Savepoint savepoint = (Savepoint)savepoints.get(name);
				if (savepoint == null) {
					throw new SqlParseException(Messages.savepointNotFound + " nodeId = " + nodeId,8,Messages.savepointSqlState);
				}
				connection.rollback(savepoint);
			} else {
				currentStatement = connection.createStatement();
				try {
					currentStatement.executeUpdate("SUBTRANS ROLLBACK");
				} finally {
					currentStatement.close();
					currentStatement = null;
				}
			}
		}
	}

	private void rollbackToSavepointSafely(String name) throws CodedException {
		try {
			rollbackToSavepoint(name);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				rollbackToSavepoint(name);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		} finally {
			// The entry is removed whether or not the rollback succeeded.
			savepoints.remove(name);
		}
	}

	/**
	 * In mode "S" this releases the stored savepoint; otherwise it issues SUBTRANS END.
	 */
	private void releaseSavepoint(String name) throws SQLException {
		synchronized (connection) {
			if (DateTimeSettings.savepointMode.equals("S")) {
				Savepoint savepoint = (Savepoint)savepoints.get(name);
				connection.releaseSavepoint(savepoint);
			} else {
				currentStatement = connection.createStatement();
				try {
					currentStatement.executeUpdate("SUBTRANS END");
				} finally {
					currentStatement.close();
					currentStatement = null;
				}
			}
			connection.notify();
		}
	}

	private void releaseSavepointSafely(String name) throws CodedException {
		try {
			releaseSavepoint(name);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				releaseSavepoint(name);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		} finally {
			savepoints.remove(name);
		}
	}

	/**
	 * With autoCommit this statement commits by itself, and the connection is switched back to
	 * manual commit afterwards, even on failure. Returns the update count.
	 */
	private int executeUpdate(String sql,boolean autoCommit) throws SQLException {
		int result = 0;
		synchronized (connection) {
			currentStatement = connection.createStatement();
			if (autoCommit) {
				connection.setAutoCommit(true);
			}
			try {
				try {
					result = currentStatement.executeUpdate(sql);
				} finally {
					currentStatement.close();
					currentStatement = null;
				}
			} finally {
				if (autoCommit) {
					connection.setAutoCommit(false);
				}
			}
			connection.notify();
		}
		return result;
	}

	/**
	 * Passes the SQL to handleSqlError() so that failures of some DROP TABLE statements can be
	 * dropped; in that case the result is 0.
	 */
	private int executeUpdateSafely(String sql,boolean autoCommit) throws CodedException {
		try {
			return executeUpdate(sql,autoCommit);
		} catch (SQLException e) {
			if (!handleSqlError(e,sql))
				return 0;
			try {
				return executeUpdate(sql,autoCommit);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}

	/**
	 * For a local task this runs the task's qualifiedName as SQL. Without autocommit or direct
	 * mode it runs inside a savepoint that is released afterwards; otherwise it runs with
	 * autocommit. The step's table is recorded for dropping, and a batch is opened unless direct
	 * mode is on. A distributed task also needs the sender running.
	 */
	private void beginStep() throws CodedException {
		if (currentTask.local) {
			boolean withSavepoint = !DateTimeSettings.autoCommit && !DateTimeSettings.directMode;
			try {
				if (withSavepoint)
					setSavepointSafely("stepSavepoint");
				executeUpdateSafely(currentTask.qualifiedName,!withSavepoint);
			} finally {
				if (withSavepoint)
					releaseSavepointSafely("stepSavepoint");
			}
			if (currentTask.tableName != null) {
				synchronized (tempTables) {
					tempTables.add(currentTask.tableName);
				}
			}
			if (!DateTimeSettings.directMode)
				startBatch(currentTask.tableName);
		}
		if (currentTask.distributed) {
			startSender(connection,responder);
		}
	}

	/**
	 * Attaches the current task to the message and queues it for the sender, but only for
	 * distributed tasks.
	 */
	private void processCommand(BaseBuffer message) throws CodedException {
		if (currentTask.distributed) {
			startSender(connection,responder);
			message.setTask(currentTask);
			if (outbox != null)
				enqueueSend(message);
		}
	}

	private void processQueued(BaseBuffer message) throws CodedException {
		startSender(connection,responder);
		if (outbox != null)
			enqueueSend(message);
	}
	
	/**
	 * currentStatement also points at the batch statement so that a cancel can reach it.
	 */
	private void prepareBatch(String name) throws SQLException {
		synchronized (connection) {
			batchStatement = connection.createStatement();
			currentStatement = batchStatement;
			connection.notify();
		}
	}
	
	/**
	 * Sets the prefix that addToBatch() uses in values-only mode.
	 */
	private void startBatch(String name) throws CodedException {
		batchTable = name;
		insertPrefix = "INSERT INTO " + name + " VALUES ";
		try {
			batchTable = name;
			insertPrefix = "INSERT INTO " + name + " VALUES ";
			prepareBatch(name);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				prepareBatch(name);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}

	private void addToBatch(String line) throws SQLException {
		if (line == null)
			return;
		String sql;
		if (messageDataJustValues) {
			sql = insertPrefix + line;
		} else {
			sql = line;
		}
		synchronized (connection) {
			batchStatement.addBatch(sql);
			if (++batchCount % 1000 == 0) {
				batchStatement.executeBatch();
				batchStatement.clearBatch();
			}
			connection.notify();
		}
	}

	/**
	 * The retry adds the same line again.
	 */
	private void addToBatchSafely(String line) throws CodedException {
		try {
			addToBatch(line);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				addToBatch(line);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}

	/**
	 * Runs whatever is still queued and closes the statement; a new batch statement must be
	 * created before more lines are added.
	 */
	private void flushBatch() throws SQLException {
		synchronized (connection) {
			batchStatement.executeBatch();
			batchStatement.close();
			currentStatement = null;
			connection.notify();
		}
	}

	private void flushBatchSafely() throws CodedException {
		try {
			flushBatch();
		} catch (SQLException e) {
			if (handleSqlError(e,null)) {
				try {
					flushBatch();
				} catch (SQLException f) {
					throw new DatabaseException(nodeId,f);
				}
			}
			batchCount = 0;
		}
	}

	/**
	 * The optional index SQL from the task and the optional post-commit SQL, with "table" set to
	 * the task's table name, both run before the commit, in the same transaction.
	 */
	private void commitWithScripts() throws SQLException {
		synchronized (connection) {
			String preCommitSql;
			if (DateTimeSettings.preCommitEnabled && (preCommitSql = currentTask.buildIndexSql()) != null) {
				Statement preCommitStatement = connection.createStatement();
				preCommitStatement.execute(preCommitSql);
				preCommitStatement.close();
			}
			if (DateTimeSettings.postCommitEnabled) {
				HashMap substitutions = new HashMap();
				substitutions.put("table",currentTask.tableName);
				String postCommitSql = TextUtil.substitute(DateTimeSettings.postCommitSql.trim(),substitutions);
				Statement postCommitStatement = connection.createStatement();
				postCommitStatement.execute(postCommitSql);
				postCommitStatement.close();
			}
			connection.commit();
			connection.notify();
		}
	}

	private void commitSafely() throws CodedException {
		try {
			commitWithScripts();
		} catch (SQLException e) {
			if (handleSqlError(e,null)) {
				try {
					commitWithScripts();
				} catch (SQLException f) {
					throw new DatabaseException(nodeId,f);
				}
			}
			batchCount = 0;
		}
	}

	/**
	 * Unlike addToBatch(), this neither counts lines nor runs them in chunks.
	 */
	private void queueBatchSql(String sql) throws SQLException {
		synchronized (connection) {
			batchStatement.addBatch(sql);
			connection.notify();
		}
	}

	private void queueBatchSqlSafely(String sql) throws CodedException {
		try {
			queueBatchSql(sql);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				queueBatchSql(sql);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}
	
	private void createBatch() throws SQLException {
		synchronized (connection) {
			batchStatement = connection.createStatement();
			currentStatement = batchStatement;
			connection.notify();
		}
	}
	
	private void createBatchSafely() throws CodedException {
		try {
			createBatch();
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				createBatch();
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}
	
	/**
	 * Queues all statements of the message on a new statement and returns one update count per
	 * statement that was run.
	 */
	private int[] executeBatchMessage(BaseBuffer message) throws CodedException {
		createBatchSafely();
		String[] data = message.getStatements();
		for (int i = 0; i < data.length; i++)
			queueBatchSqlSafely(data[i]);
		return executeBatchCountsSafely();
	}
	
	/**
	 * A BatchUpdateException gives back the partial counts instead of an error, so the array can
	 * be shorter than the list of statements.
	 */
	private int[] executeBatchCounts() throws SQLException {
		int[] counts = null;
		try {
			synchronized (connection) {
				counts = batchStatement.executeBatch();
				connection.notify();
			}
		} catch (BatchUpdateException e) {
			counts = e.getUpdateCounts();
		}		
		batchCount = 0;
		return counts;
	}
	
	/**
	 * The result of handleSqlError() is ignored here, so the batch is always retried unless that
	 * method throws.
	 */
	private int[] executeBatchCountsSafely() throws CodedException { 
		try {
			return executeBatchCounts();
		} catch (SQLException e) {
			handleSqlError(e,null);
			try {
				return executeBatchCounts();
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		}
	}

	/**
	 * notify() wakes reset() if it is waiting for the thread to become idle.
	 */
	private synchronized void setState(int state) {
		this.state = state;
		this.notify();
	}

	/**
	 * Does not wait: it checks the state immediately. On a match it switches to busyState and
	 * returns the matched state, so case 209 can restore Batching or Ready afterwards; otherwise
	 * it throws.
	 */
	private synchronized int awaitState(int[] validStates,int busyState) throws InconsistentStateException {
		for (int i = 0; i < validStates.length; i++) {
			if (state == validStates[i]) {
				setState(busyState);
				return validStates[i];
			}
		}
		throw new InconsistentStateException(nodeId,state,validStates);
	}
	
	/**
	 * Only a terminated thread is unhealthy.
	 */
	public synchronized boolean isHealthy() {
		return state != stateBroken;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
    	BaseBuffer in = null;
		while (true) {
			try {
				waiting = true;
				in = (BaseBuffer) inbox.poll(5,TimeUnit.SECONDS);
				if (in == null)
					continue;
				waiting = false;
				lastMessageType = in.getType();
				// skip further messages of a request that already failed, except error messages
				if (in.getType() != 1 && in.getMessageId() == lastMessageId)
					continue;
				lastMessageId = -1;
				switch (in.getType()) {
					// Forwards the error to the sender, marks the request as failed and forces
					// Ready, whatever state was interrupted.
					case 1: // error
						try {
							if (outbox != null)
								enqueueSend(in);
						} finally {
							lastMessageId = in.getMessageId();
							setState(stateReady);
						}
						break;
					case 7: { // execute update
						awaitState(new int[] { stateReady },stateBusy);
						try {
							int count = executeUpdateSafely(in.getSql(),in.isAutoCommit());
							BaseBuffer out = BaseBuffer.create(8);
							out.setResult(count);
							responder.copyRow(in,out);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 9: { // begin step
						awaitState(new int[] { stateReady },stateStepping);
						try {
							currentTask = in.getTask();
							beginStep();
							responder.copyRowWithType(in,109);
						} finally {
							// A local step stays in Batching so that type-16 insert lines are
							// accepted.
							setState(currentTask.local ? stateBatching : stateReady);
						}
						break;
					}
					case 10: { // end step
						// Accepts Batching after a local step and Ready otherwise; the message's
						// autocommit flag decides whether the step's work is committed.
						awaitState(new int[] { stateReady, stateBatching },stateEnding);
						try {
							if (!DateTimeSettings.directMode)
								flushBatchSafely();
							if (in.isAutoCommit())
								commitSafely();
							if (DateTimeSettings.exportDirectory != null)
								copyTable(connection,currentTask.tableName,nodeId);
							responder.copyRowWithType(in,110);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 14: { // ping
						awaitState(new int[] { stateReady },stateBusy);
						try {
							ping();
						} finally {
							setState(stateReady);
						}
						// The reply is sent only after the state is back to Ready.
						responder.copyRowWithType(in,15);
						break;
					}
					case 15:
						break;
					case 16: { // batch insert lines
						// Lines meant for a node set that does not include this node are dropped
						// without a reply.
						if (currentTask != null && currentTask.nodeSet != null && !currentTask.nodeSet.getColumns().contains(new Integer(nodeId)))
							break;
						// Batching to Batching only checks the state; the thread stays in Batching
						// for the next lines.
						awaitState(new int[] { stateBatching },stateBatching);
						String[] data = in.getStatements();
						for (int i = 0; i < data.length; i++)
							addToBatchSafely(data[i]);
						BaseBuffer out = BaseBuffer.create(17);
						out.setSequence(in.getSequence());
						responder.copyRow(in,out);
						out = null;
						if (memoryFreeInterval > 0 && in.getSequence() % memoryFreeInterval == 0) {
							in = null;
							System.gc();
						}
						break;
					}
					case 17:
						enqueueSend(in);
						break;
					case 19: { // start batch
						// Sends no reply and leaves the thread in Batching until an end-step
						// message arrives.
						awaitState(new int[] { stateReady },stateBatching);
						startBatch(in.getBatchTable());
						break;
					}
					case 20:
						beginTransaction(in);
						break;
					case 22:
						commitMessageSafely(in);
						break;
					case 24:
						processRollbackSafely(in);
						break;
					case 26:
						enqueueSend(in);
						break;
					case 28: { // set savepoint
						awaitState(new int[] { stateReady },stateOpening);
						try {
							setSavepointSafely(in.getSavepointName());
							responder.copyRowWithType(in,29);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 30: { // roll back to savepoint
						awaitState(new int[] { stateReady },stateRollingBack);
						try {
							rollbackToSavepointSafely(in.getSavepointName());
							responder.copyRowWithType(in,31);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 32: { // release savepoint
						awaitState(new int[] { stateReady },stateInserting);
						try {
							releaseSavepointSafely(in.getSavepointName());
							responder.copyRowWithType(in,33);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 40: { // execute statement batch
						awaitState(new int[] { stateReady },stateBusy);
						try {
							BaseBuffer out = BaseBuffer.create(41);
							out.setRequestId(in.getMessageId());
							int counts[] = executeBatchMessage(in);
							int plugged[];
							// Pads missing counts with -3, which is Statement.EXECUTE_FAILED. For
							// example, with 5 expected and 3 counts the reply is c0, c1, c2, -3,
							// -3.
							if (counts.length < in.getExpectedCount()) {
								plugged = new int[in.getExpectedCount()];
								System.arraycopy(counts,0,plugged,0,counts.length);
								Arrays.fill(plugged,counts.length,plugged.length,-3);
							} else {
								plugged = counts;
							}
							out.setCounts(plugged);
							responder.copyRow(in,out);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 42:
						enqueueSend(in);
						break;
					case 107: {
						awaitState(new int[] { stateReady },stateBusy);
						try {
							processQueued(in);
						} finally {
							setState(stateReady);
						}
						break;
					}
					case 209: {
						// Keeps the state the command arrived in and restores it, so a batch that
						// is in progress survives the command.
						int previousState = awaitState(new int[] { stateReady, stateBatching },stateStepping);
						currentTask = in.getTask();
						try {
							processCommand(in);
						} finally {
							setState(previousState);
						}
						break;
					}
					case 1001: // terminate
						// Broken makes reset() refuse and isHealthy() return false; returning ends
						// the thread.
						setState(stateBroken);
						try {
							if (outbox != null)
								enqueueSend(in);
							outbox = null;
						} catch (Exception ignored) {
						}
						return;
					default:
						// An unknown type is sent back as an error reply through the handler
						// below.
						throw new DerivedSqlException(nodeId,"NodeThread can not handle message",in);
				}
			} catch (CodedException e) {
				// Marks the request as failed so run() skips its remaining messages, and replies
				// with a type-1 error message.
				synchronized (this) {
					if (responder != null) {
						lastMessageId = in.getMessageId();
						BaseBuffer out = BaseBuffer.create(1);
						out.setError(e);
						responder.copyRow(in,out);
					}
				}
			} catch (Throwable t) {
				synchronized (this) {
					if (responder != null) {
						// Insert exception into stream
						lastMessageId = in.getMessageId();
						BaseBuffer out = BaseBuffer.create(1);
						out.setError(new WrappedException(nodeId,t));
						responder.copyRow(in,out);
					}
				}
			}
		}
	}

	private void ping() throws CodedException{
		// An empty ping SQL turns the ping off.
		if ("".equals(DateTimeSettings.pingSql))
			return;
		Savepoint savepoint = null;
		synchronized (connection) {
			try {
				currentStatement = connection.createStatement();
				try {
					// A savepoint is used only when there is a fallback to run after a failure;
					// rolling back to it keeps the transaction usable for the fallback.
					boolean usesavepoint = (DateTimeSettings.fallbackPingSql != null) && DateTimeSettings.savepointMode.equals("S");
					if (usesavepoint)
						savepoint = connection.setSavepoint("checkConn");
					try {
						currentStatement.execute(DateTimeSettings.pingSql);
						if (usesavepoint)
							connection.releaseSavepoint(savepoint);
					} catch (SQLException e) {
						if (usesavepoint)
							connection.rollback(savepoint);
						if (DateTimeSettings.fallbackPingSql != null)
							currentStatement.execute(DateTimeSettings.fallbackPingSql);
						else
							throw e;
					}
				} finally {
					currentStatement.close();
					currentStatement = null;
				}
			} catch (SQLException e) {
				throw new CodedException(getNodeId(),"Ping failed: " + e.getMessage());
			}
			connection.notify();
		}
	}

	/**
	 * Rolls back the whole transaction and replies with type 25 after Ready is restored.
	 */
	private void processRollback(BaseBuffer in) throws CodedException, SQLException {
		awaitState(new int[] { stateReady },stateRollingBack);
		try {
			synchronized (connection) {
				connection.rollback();
				connection.notify();
			}
		} finally {
			setState(stateReady);
		}
		responder.copyRowWithType(in,25);
	}
	
	private void processRollbackSafely(BaseBuffer in) throws CodedException {
		try {
			processRollback(in);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				processRollback(in);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		} finally {
			// Savepoints, the transaction flag and Ready are reset whatever the outcome.
			savepoints.clear();
			transactionActive = false;
			setState(stateReady);
		}
	}
	
	/**
	 * A null message commits without a reply; the state stays Committing until
	 * commitMessageSafely() resets it.
	 */
	private void processCommit(BaseBuffer in) throws CodedException, SQLException {
		awaitState(new int[] { stateReady },stateCommitting);
		synchronized (connection) {
			connection.commit();
			connection.notify();
		}
		if (in != null) {
			responder.copyRowWithType(in,23);
		}
	}

	public void commitMessageSafely(BaseBuffer in) throws CodedException {
		try {
			processCommit(in);
		} catch (SQLException e) {
			if (!handleSqlError(e,null))
				return;
			try {
				processCommit(in);
			} catch (SQLException f) {
				throw new DatabaseException(nodeId,f);
			}
		} finally {
			synchronized (this) {
				transactionActive = false;
				savepoints.clear();
				setState(stateReady);
			}
		}
	}

	/**
	 * Only sets the flag and replies; the connection is already in manual-commit mode, so no
	 * database call is needed.
	 */
	private void beginTransaction(BaseBuffer in) throws CodedException {
		awaitState(new int[] { stateReady },stateOpening);
		try {
			transactionActive = true;
			responder.copyRowWithType(in,21);
		} finally {
			setState(stateReady);
		}
	}
	/**
	 * Post a message into this thread allows the thread to carry out a command coming from connection.
	 * @param message command that the thread should carry out. 
	 * @return boolean signaling if message was received or not
	 */
	public boolean route(BaseBuffer message) {
		// A cancel is carried out on the caller's thread and is never queued; an error also
		// cancels the running query, but is then queued so run() forwards it and marks the request
		// as failed. Always returns true.
		switch (message.getType()) {
			case 0: // cancel
				synchronized (this) {
					if (connection != null)
						cancelRunningQuery();
					return true;
				}
			case 1: // error
				synchronized (this) {
					if (connection != null)
						cancelRunningQuery();
				}
				break;
		}
		inbox.offer(message);
		return true;
	}

	private void cancelRunningQuery() {
		try {
			if (sender != null)
				sender.shutdown();
			// Cancels by reflection on two known driver classes; for any other driver the
			// connection is closed. All failures are ignored.
			if ("com.sap.dbtech.jdbc.ConnectionSapDB".equals(connection.getClass().getName())) {
				Method cancelStatement = connection.getClass().getMethod("cancel",new Class[] { Statement.class });
				if (cancelStatement != null)
					cancelStatement.invoke(connection,new Object[] { currentStatement });
				Method cancelConnection = connection.getClass().getMethod("cancel",new Class[] { Connection.class });
				if (cancelConnection != null)
					cancelConnection.invoke(connection,new Object[] { connection });
			} else if (connection.getClass().getName().startsWith("org.postgresql.")) {
				// PostgreSQL driver: cancel the running query
				Method abortConnection = connection.getClass().getMethod("cancelQuery",new Class[0]);
	    	    if (abortConnection != null)
	    	    	abortConnection.invoke(connection,new Object[0]);
			} else if (connection != null) {
				connection.close();
			}
		} catch (SQLException f) {
		} catch (Throwable t) {
		}
	}

	private void enqueueSend(BaseBuffer in) throws CodedException {
		// Calls startSender() when there is no sender or the sender reports state -1.
		if (sender == null || sender.getState() == -1)
			startSender(connection,responder);
		outbox.offer(in);
	}

	/**
	 * Returning true tells the caller to retry, returning false tells it to drop the error, and
	 * any other error is thrown. With -4004, "drop table t1" is trimmed, starts with DROP, leaves
	 * "table t1", which starts with TABLE and is longer than 6, so the result is false.
	 */
	public boolean handleSqlError(SQLException exception,Object rollbackStatement) throws CodedException {
		switch (exception.getErrorCode()) {
			case -4004:
				if (rollbackStatement instanceof String) {
					String sql = ((String)rollbackStatement).trim();
					if (sql.length() > 5 && sql.substring(0,4).toUpperCase().equals("DROP")) {
						sql = sql.substring(5).trim();
						if (sql.length() > 6 && sql.substring(0,5).toUpperCase().equals("TABLE"))
							return false;
					}
				}
				break;
			case -708:
				// reset the thread and resume in the previous state
				int previousState;
				synchronized (this) {
					previousState = state;
					setState(stateReady);
				}
				reset(null,connectionPool);
				awaitState(new int[] { stateReady },previousState);
				return true;
		}
		if ("57P01".equals(exception.getSQLState()) || "08006".equals(exception.getSQLState())) {
			// The replacement is obtained before the old connection is recycled, so if that fails
			// the old connection stays and the error is thrown.
			try {
				// PostgreSQL has a severe server error:
				Connection replacement = connectionPool.getConnection();
				connectionPool.resetConnection(connection); 
				connection = replacement;
				if (sender != null) {
					try {
						sender.wakeUp();
					} catch (Throwable t) {
						// If the sender cannot be woken, it is sent a terminate message and
						// dropped, so enqueueSend() starts a new one.
						outbox.offer(BaseBuffer.create(1001)); 
						sender = null;
					}
				}
				return true;
			} catch (Throwable t) {
			}
		}
		// Uses the same DROP TABLE check as -4004, but rolls back first.
		if ("42P01".equals(exception.getSQLState()) && rollbackStatement instanceof String) {
			// A "relation not found" error in PostgreSQL forces a rollback
			String sql = ((String)rollbackStatement).trim();
			if (sql.length() > 5 && sql.substring(0,4).toUpperCase().equals("DROP")) {
				sql = sql.substring(5).trim();
				if (sql.length() > 6 && sql.substring(0,5).toUpperCase().equals("TABLE")) {
					try { connection.rollback(); } catch (SQLException f) {}
					return false;
				}
			}
		}
		throw new DatabaseException(nodeId,exception);
	}
	
	public int getNodeId() {
		return nodeId;
	}

	public Connection getConnection() {
		return connection;
	}

	public RowInserter getResponder() {
		return responder;
	}

	public boolean isInTransaction() {
		return transactionActive;
	}
	
	/**
	 * Exports the table with a server-side COPY to "<table>_NODE_<id>" in the export directory,
	 * pipe-delimited; any failure is ignored.
	 */
	public static void copyTable(Connection conn, String tablename, int nodeId) {
		String sql = "COPY " + tablename + " TO '" + DateTimeSettings.exportDirectory + "/" +
			tablename + "_NODE_" + nodeId + "' WITH DELIMITER '|'";		
		synchronized (conn) {
			try {
				Statement stmt = conn.createStatement();
				stmt.execute(sql);
			} catch (Exception e){					
			}
		}
	}
}
