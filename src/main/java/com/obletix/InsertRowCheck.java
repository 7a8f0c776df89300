package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * The primary and unique keys of the rows an INSERT adds: no row of the table may have the key of
 * an INSERT ... VALUES row, nor of a row of the temporary table (owner) an INSERT ... SELECT fills.
 */
public class InsertRowCheck extends ConstraintCheck2
{
	private InsertRow row;

	public InsertRowCheck(Table table, InsertRow row, Session session)
	{
		super(table, session);
		this.row = row;
	}

	/**
	 * A query of the checks, opened: its rows come from the nodes when it runs. The checks read
	 * the given tables for the statement, whatever the user may read.
	 */
	static QueryStatement query(String sql, Session session, String[] tables) throws Exception
	{
		// The statement is built from text, so sql must be complete SQL for the session's parser.
		SqlParser parser = new SqlParser(session);
		parser.parse(sql);
		QueryStatement statement = parser.statement;
		for (int i = 0; i < tables.length; i++)
		{
			statement.addRequestedName(tables[i]);
		}
		// The statement is opened only after every table name has been added.
		statement.open();
		return statement;
	}

	/** The table's unique indexes; the row's columns stay as they are. */
	public Collection collect(Collection columns, Collection keys)
	{
		for (Iterator it = table.getIndexes().iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			// Only primary key and unique indexes (type P or U) are checked.
			if (index.isUnique())
				keys.add(index);
		}
		// Columns are never added to, so the caller's collection stays as it was.
		return Collections.EMPTY_LIST;
	}

	/** SELECT 1 FROM the table WHERE the key is the row's, or joined with the rows added; a row found is a violation. */
	public Map fetchViolations(Object item) throws Exception
	{
		IndexInfo index = (IndexInfo) item;
		// A null row is the INSERT ... SELECT case, where the added rows are checked by a join
		// with owner.
		if (row == null)
			return Collections.singletonMap(join(index, "1"), criteria(index));
		StringBuffer sql = new StringBuffer("SELECT 1 FROM ").append(table.getName()).append(" WHERE ");
		for (Iterator it = index.getColumns().iterator(); it.hasNext();)
		{
			ColumnDef column = ((ColumnInfo4) it.next()).column;
			String value = row.getValue(column);
			// a key given no value takes its default, or gets a new one, or is null: null meets no row
			if (value == null && column.hasDefaultValue() && !column.isIdentity())
				value = column.getDefaultValue();
			// The text null is matched in any case, so NULL also skips. One null key column skips
			// the whole index and returns an empty map.
			if (value == null || value.equalsIgnoreCase("null"))
				return Collections.EMPTY_MAP;
			// Values are inserted as SQL text and must already be literals. A key (a, b) with
			// values 1 and 'x' gives "SELECT 1 FROM t WHERE a = 1 AND b = 'x'".
			sql.append(column.getName()).append(" = ").append(value).append(it.hasNext() ? " AND " : "");
		}
		return Collections.singletonMap(query(sql.toString(), session, new String[] { table.getName() }), criteria(index));
	}

	/** SELECT the given column of the rows added (owner, t1) whose key a row of the table (t2) has. */
	QueryStatement join(IndexInfo index, String selected) throws Exception
	{
		StringBuffer sql = new StringBuffer("SELECT ").append(selected).append(" FROM ").append(owner.getName()).append(" t1 INNER JOIN ")
			.append(table.getName()).append(" t2 ON ");
		for (Iterator it = index.getColumns().iterator(); it.hasNext();)
		{
			String column = ((ColumnInfo4) it.next()).column.getName();
			// For owner o, table t and key (a, b), this gives "SELECT 1 FROM o t1 INNER JOIN t t2
			// ON t1.a = t2.a AND t1.b = t2.b".
			sql.append("t1.").append(column).append(" = t2.").append(column).append(it.hasNext() ? " AND " : "");
		}
		return query(sql.toString(), session, new String[] { owner.getName(), table.getName() });
	}

	ViolationCriteria criteria(IndexInfo index)
	{
		ViolationCriteria criteria = new ViolationCriteria();
		// Any row returned by the query is reported as a violation.
		criteria.mode = MODE_MUST_EXIST;
		// For index pk_t on table t, the message reads "duplicate key of pk_t in table t".
		criteria.message = "duplicate key of " + index.name + " in table " + table.getName();
		return criteria;
	}
}
