/*
 * Copies every row of a table by reading it back with a generated SELECT and sending one INSERT
 * per row, built from the result values, to the session's nodes. prepare builds the SELECT text
 * and the INSERT prefix from the table's columns; execute prepares first if needed, resolves the
 * stored row ids to rows, then appends each row's values to the prefix. Errors from one result set
 * are held until every result set is closed and the final node counts are checked.
 */
package com.obletix;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InsertFromSelectCommand implements ResultSetSource, Executable {
	private Session session;
	private Schema schema;
	private Table relation;
	private Collection rowIds;
	private String insertHeader;
	/**
	 * Null until prepare runs; isPrepared and isActive both test only this field.
	 */
	private String selectSql = null;
	private Collection columns;

	public InsertFromSelectCommand(Session session) {
		this.session = session;
		this.schema = session.getSchema();
	}

	public InsertFromSelectCommand(Table relation, Collection rows, Session session) {
		this(session);
		this.relation = relation;
		this.rowIds = rows;
	}

	/**
	 * Reads the column names from the table on the first call and caches them for every later
	 * call.
	 */
	public Collection getColumnNames() {
		if (columns == null)
			columns = relation.getColumnNames();

		return columns;
	}

	public boolean isPrepared() {
		return (selectSql != null);
	}

	/**
	 * For a table t with columns a and b this yields "SELECT a, b FROM t" and "INSERT INTO t (a,
	 * b) VALUES (".
	 */
	public void prepare() throws Exception {
		try {
			StringBuffer sbSelect = new StringBuffer();
			StringBuffer sbInsert = new StringBuffer();

			sbSelect.append("SELECT ");
			sbInsert.append("INSERT INTO ");
			sbInsert.append(relation.getTableName()).append(" (");

			for (ColumnDef columnDef : (List<ColumnDef>) relation.getColumns()) {
				String columnName = columnDef.getName();
				sbSelect.append(columnName).append(", ");
				sbInsert.append(columnName).append(", ");
			}

			// Remove trailing comma
			sbSelect.setLength(sbSelect.length() - 2);
			sbInsert.setLength(sbInsert.length() - 2);

			sbSelect.append(" FROM ");

			List parents = relation.getInheritedTables();
			// ONLY is added just when the table has inherited tables; a null or empty list leaves
			// the plain name after FROM.
			if (parents != null && parents.size() > 0) {
				sbSelect.append("ONLY ");
			}

			sbSelect.append(relation.getTableName());

			sbInsert.append(") VALUES (");

			this.selectSql = sbSelect.toString();
			this.insertHeader = sbInsert.toString();
		} catch (Throwable e) {
			throw e;
		}
	}

	public long getBatchCount() {
		return 1;
	}

	/**
	 * Declares no tables read and only the target table written.
	 */
	public ColumnSet2 getPrivileges() {
		Set readPrivs = Collections.EMPTY_SET;
		Set writePrivs = Collections.singleton(this.relation);
		return new ColumnSet2(readPrivs, writePrivs);
	}

	public Object execute(SessionOps basic) throws Exception {
		try {
			if (!isPrepared()) {
				prepare();
			}

			Exception exception = null;
			// columns are fetched through getColumnNames(), which fills the cache; a replicated
			// table's rows are read from one of its nodes.
			Map results = basic.lookupMap(selectSql, relation.isReplicated() ? Collections.singleton(getColumnNames().iterator().next()) : getColumnNames(), this.session);

			// Each id must be an Integer, since it is cast before the schema lookup.
			Collection rowSet = new ArrayList(rowIds.size());

			Iterator iterator = rowIds.iterator();
			while (iterator.hasNext()) {
				rowSet.add(schema.getRowById((Integer) iterator.next()));
			}

			basic.countMatches(relation.getSqlName(false), rowSet, this.session);

			iterator = results.values().iterator();
			while (iterator.hasNext()) {
				ResultSet rs = (ResultSet) iterator.next();
				try {
					// After a failure, the remaining result sets are skipped but still closed in
					// the finally block.
					if (exception != null)
						continue;
					boolean[] quoteFlags = ColumnTypes.getNonNumericColumns(rs);
					while (rs.next()) {
						StringBuffer insert = new StringBuffer(this.insertHeader);
						int i = 0;
						while (i < quoteFlags.length) {
							String value = rs.getString(i + 1);
							// Values flagged non-numeric are quoted with embedded quotes doubled,
							// so O'Neil becomes 'O''Neil'; numbers go in bare, and a null value is
							// appended as the text null.
							if (value != null && quoteFlags[i]) {
								insert.append("'");
								insert.append(value.replaceAll("'", "''"));
								insert.append("'");
							} else {
								insert.append(value);
							}

							insert.append(", ");
							i++;
						}

						insert.setLength(insert.length() - 2); // Trim trailing comma
						insert.append(")"); // Close values

						boolean hasMatch = basic.hasMatch(insert.toString(), rowSet, this.session);
						if (hasMatch) {
							int[] counts = basic.getCounts(this.session);
							int k = 0;
							while (k < counts.length) {
								// A count of -3 from any node aborts the row loop; the
								// SqlException is caught below and kept.
								if (counts[k] == -3) {
									throw new SqlException("Failed to execute batch on Nodes");
								}

								k++;
							}
						}
					}
				} catch (Exception e) {
					exception = e;
				} finally {
					rs.close();
				}
			}

			// Checked again after every result set, so a node failure here is thrown ahead of any
			// held exception.
			int[] counts = basic.getCounts(this.session);
			int k = 0;
			while (k < counts.length) {
				if (counts[k] == -3) {
					throw new SqlException("Failed to execute batch on Nodes");
				}

				k++;
			}

			if (exception != null)
				throw exception;

			return DEFAULT_RESULT;
		} catch (Throwable e) {
			throw e;
		}
	}

	public boolean isBatch() {
		return true;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getBatchCount();
	}

	public ColumnSet2 getRows() {
		return getPrivileges();
	}

	public boolean isActive() {
		return isPrepared();
	}

	public void release() throws Exception {
		// Rebuilds both SQL strings by calling prepare again rather than clearing them.
		prepare();
	}
}
