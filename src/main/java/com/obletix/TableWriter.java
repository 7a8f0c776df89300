package com.obletix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Collection;

public class TableWriter {
	private Session session;
	private Connection connection;
	private boolean created = false;
	private String tableName;
	public String createSql;

	/**
	 * Incremented on staging, so it can run ahead of rows already in the database.
	 */
	private long rowCount; // Including staged but not yet inserted rows

	// Details on staged rows
	private int pendingRows;
	private Statement batchStatement;

	private final static boolean COMMIT_ON_CREATE = true;
	private final static boolean LOG_ROWS = false;
	private final static int BATCH_SIZE = 1000;
	/**
	 * When true, insertRow callers pass only a values list and the INSERT prefix is built here;
	 * otherwise they pass whole statements.
	 */
	private final static boolean JUST_VALUES = Settings.getBoolean("xdb.message.data.justvalues", false);


	/**
	 * Creates a writer for the given table.
	 * @param session the session supplying the connection to use.
	 * @param tableName the table (SQL identifier) that the messages are placed in
	 */
	public TableWriter(Session session, String tableName){
		this.session = session;
		this.connection = session.getConnection();
		try {
			// Manual commits let execute, flushBatch and createTable decide when work becomes
			// visible.
			connection.setAutoCommit(false);
		}catch(SQLException e){
			// ignored: the connection keeps its current autocommit mode
		}
		this.tableName = tableName;
		this.rowCount = 0;
	}
	
	/** Executes an update statement on the current connection and commits
	 * unless the connection is autocommitting.
	 * @throws SQLException if the statement fails to be prepared or executed. */
	public void execute(String sql) throws SQLException {
		Statement stmt = connection.createStatement();
		stmt.executeUpdate(sql);
		// Commit only in manual mode, since commit under autocommit is not valid in JDBC.
		if (!connection.getAutoCommit()){
			connection.commit();
		}
		stmt.close();
	}

	/* Creates the table once, retrying after a recoverable error. */
	public synchronized void createTable(){
		// Later calls do nothing, so concurrent writers create the table at most once.
		if (created){
			return;
		}
		
		try {
			execute(createSql);
		}catch(SQLException e){
			// A false return leaves the table unmade but still marks it created.
			if (handleSqlError(e, createSql)){
				try {
					execute(createSql);
					if (DateTimeSettings.commitAfterCreate) {
						connection.commit();
					}
				}catch(SQLException e1){
					throw new SqlParseException(Messages.sqlError + " (" + createSql + ") ", e1, Messages.sqlErrorCode);
				}	
			}
		}
			
		// Also reached after a handled error that was not retried.
		this.created = true;
	}

	private void addBatch(String values) throws SQLException {
		String sql;
		if (JUST_VALUES){
			sql = "INSERT INTO " + tableName + " VALUES " + values;
		}else{
			sql = values;
		}
		batchStatement.addBatch(sql);
		rowCount++;

		pendingRows++;
		// Every 1000 staged rows the batch is sent and the statement discarded; insertRow makes a
		// new one on the next call.
		if (pendingRows % BATCH_SIZE == 0){
			batchStatement.executeBatch();
			pendingRows = 0;
			batchStatement.close();
			batchStatement = null;
		}
	}

	/**
	 * Inserts a message into the table, or simply adds it to a list
	 * ready for insertion if appropriate.
	 * @param values the values associated with the new row of the table
	 * (as a string formatted for a SQL insert statement)
	 */
	public synchronized void insertRow(String values){
		// Null both before the first row and after each full batch has been sent.
		if (batchStatement == null){
			try {
				this.batchStatement = connection.createStatement();
			}catch(SQLException e){
				// On a false return, batchStatement stays null and the addBatch below fails.
				if (handleSqlError(e, null)){
					try {
						batchStatement = connection.createStatement();						
					} catch(SQLException e2) {
						throw new SqlParseException(Messages.statementError, e, Messages.statementErrorCode);	
					}
                }
			}
		}

		long countBefore = rowCount;
		try {
			addBatch(values);
		}catch(SQLException e){
			if (handleSqlError(e, values)){
				try {
					// Rows staged on the replaced connection are gone; restage on the new one.
					rowCount = countBefore;
					pendingRows = 0;
					batchStatement = connection.createStatement();
					addBatch(values);
				}catch(SQLException e1){
					throw new SqlParseException(Messages.sqlError + " ( " + values + ")", e1, Messages.sqlErrorCode);
				}
			}
		}
	}

	/**
	 * @return the number of rows pushed into this class - whether they
	 * have already been yet inserted into the database or not.
	 */
	public long getRowCount(){
		return rowCount;
	}

	private void flushBatch() throws SQLException {
		// Skips executeBatch when nothing is staged, but still commits earlier work.
		if (pendingRows > 0) {
			batchStatement.executeBatch();
			pendingRows = 0;
			batchStatement.close();
			batchStatement = null;
		}
		if (!connection.getAutoCommit()){
			connection.commit();
		}
	}
	
	/** Executes any staged rows and commits. */
	public synchronized void flush(){
		try {
			flushBatch();
		}catch(SQLException e){
			if (handleSqlError(e, null)){
				try {
					flushBatch();
				}catch(SQLException e1){
					throw new SqlParseException(Messages.sqlError, e1, Messages.sqlErrorCode);
				}
			}
		}
	}

	
	/**
	 * The statement is never closed here; it lives as long as the returned ResultSet.
	 */
	private ResultSet executeQuery2(String sql) throws SQLException {
		Statement stmt = connection.createStatement();
		ResultSet result = stmt.executeQuery(sql);
		stmt.closeOnCompletion();
		return result;
	}
	/**
	 * @param sql the query to run
	 * @return the results of the query on the current connection
	 */
	public synchronized ResultSet query(String sql){
		ResultSet result = null;
		try {
			result = executeQuery2(sql);
		}catch(SQLException e){
			if (handleSqlError(e, sql)){
				try {
					result = executeQuery2(sql);
				}catch(SQLException e1){
					throw new SqlParseException(Messages.sqlError + " (" + sql + ")", e1, Messages.sqlErrorCode);
				}
			}
		}
		// Null when the error handler declined to retry.
		return result;
	}
	
	public synchronized void queryInto(String sql, PlanState plan, ResultSetHandler queryExecutor) throws SQLException {
		ResultSet result = query(sql);
		if (result != null){
			queryExecutor.handle(result, plan, connection);
			result.close();
		}
		// Stages the plan's row, if it has one, even when the query gave no result; a full batch
		// is sent at once.
		if (plan.rowValues != null){
			if (batchStatement == null)
				batchStatement = connection.createStatement();
			addBatch(plan.rowValues);
		}
	}
	
	public synchronized void dropTables(Collection tables) {
		for(Object table: tables){
			// Only the temporary tables a query made are dropped, not the tables it read.
			if (!table.toString().toUpperCase().startsWith(DateTimeSettings.tempPrefix.toUpperCase()))
				continue;
			String dropSql = "DROP TABLE " + table;
			Savepoint beforeDrop = null;
			try {
				if (!connection.getAutoCommit())
					beforeDrop = connection.setSavepoint();
				execute(dropSql);
	        }catch(SQLException e){
	        	// Failures are swallowed so one bad table does not stop dropping the rest; rolling
	        	// back to the savepoint clears the failed DROP and keeps the rows sent before it.
	        	try {
	        		if (beforeDrop == null)
	        			connection.rollback();
	        		else
	        			connection.rollback(beforeDrop);
                }catch(SQLException e0){
                	// ignored
                }
	        }
	    }
	}
	
	/**
	 * Handles an SQL error, replacing the connection with a new one from the
	 * session where that is allowed.
	 * @return true if a new connection was obtained and the statement may be retried,
	 * false if a failed DROP TABLE statement can be ignored.
	 * Raises an exception if no suitable recovery action is available
	 */
	private boolean handleSqlError(SQLException e, Object statement){
		switch (e.getErrorCode()){
		case -4004:
			if (statement instanceof String) {
				String s = ((String)statement).trim();
				// Matches "DROP" then "TABLE" case-insensitively; e.g. "drop table t" passes both
				// length checks (12 > 5, then 7 > 6) and the error is ignored.
				if (s.length() > 5 && s.substring(0, 4).toUpperCase().equals("DROP")){
					s = s.substring(5).trim();
					if (s.length() > 6 && s.substring(0, 5).toUpperCase().equals("TABLE")){
						return false;
					}
				}	
			}
			break;
		// Replaces the connection with a fresh one from the session; the new one keeps its own
		// autocommit mode.
		case -708:
			if (!session.isClosed()){
				connection = session.newConnection();
				return true;
			}
			break;
		default:
			break;
		}
		// Reconnect when the server terminated the connection
		if ("57P01".equals(e.getSQLState()) || "08006".equals(e.getSQLState())){
			if (session.isClosed()){
				throw new SqlParseException(Messages.sqlError + " (" + statement + ")", e, Messages.sqlErrorCode);	
			}else{
				connection = session.newConnection();	
				return true;
			}
		}else{
			throw new SqlParseException(Messages.sqlError + " (" + statement + ")", e, Messages.sqlErrorCode);
		}
	}
}
