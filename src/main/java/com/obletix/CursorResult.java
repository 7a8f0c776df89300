/*
 * Drains a result set that the session holds under a handle id. open looks the result up by handle
 * and, for a QueryResultSet, takes its rows and column list. consume merges those rows through
 * SessionOps and drops the tables named in the column list. It then always closes the set, clears
 * its state and releases the handle. The class reports no columns and a row estimate of one.
 */
package com.obletix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

public class CursorResult implements ResultSetSource, Executable {
	private Session connection;
	private String handleId;
	private ResultSet resultSet;
	private Collection rows;
	private Collection columnList;

	public CursorResult(String handleId, Session connection) {
		this.connection = connection;
		this.handleId = handleId;
	}

	public Collection getColumnNames() {
		return Collections.EMPTY_SET;
	}

	public long getRowEstimate() {
		return 1;
	}

	public ColumnSet2 getResultInfo() {
		return new ColumnSet2(Collections.EMPTY_SET, Collections.EMPTY_SET);
	}
	
	public boolean isOpen() {
		return resultSet != null;
	}

	public void open() throws Exception {
		if (isOpen()) {
			return;
		}

		// An unknown handle raises an SqlException that names it.
		AbstractResult result = connection.lookupResult(handleId);

		if (result == null) {
			throw new SqlException(
					"Invalid Result Set handle: "
							+ handleId);
		}

		resultSet = result.getResultSet();
		
		// Any other ResultSet type leaves rows and columnList null, so consume only closes the set
		// and releases the handle.
		if (resultSet instanceof QueryResultSet) {
			rows = ((QueryResultSet) resultSet).getRows();
			columnList = ((QueryResultSet) resultSet).getColumnList();
		}
	}

	public Object consume(SessionOps sessionOps) throws Exception {
		if (!isOpen()) {
			open();
		}

		try {
			// A null or empty row collection skips the merge.
			if (rows != null && !rows.isEmpty()) {
				sessionOps.mergeInto(rows, getColumnNames(),
						connection);
			}
			
			if (columnList != null && !columnList.isEmpty()) {
				new TableWriter(connection, "").dropTables(columnList);
			}
		} finally {
			// A failed close is ignored so that clearing the fields and releasing the handle still
			// happen.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (SQLException e) {
			}
			// Clearing resultSet makes isOpen false again after consume.
			resultSet = null;
			rows = null;
			columnList = null;

			connection.release(handleId);
		}

		return DEFAULT_RESULT;
	}
	
	public boolean isCacheable() {
		return true;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getRowEstimate();
	}

	public ColumnSet2 getRows() {
		return getResultInfo();
	}

	public Object execute(SessionOps s) throws Exception {
		return consume(s);
	}

	public boolean isActive() {
		return isOpen();
	}

	/**
	 * release only opens the result; the work happens in execute.
	 */
	public void release() throws Exception {
		open();
	}
}
