package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The primary and unique keys of an INSERT ... VALUES row: no row of the table may have the row's
 * key values.
 */
public class InsertRowCheck extends ConstraintCheck2
{
	private InsertRow row;

	public InsertRowCheck(Table table, InsertRow row, Session session)
	{
		super(table, session);
		this.row = row;
	}

	/** A query of the checks, opened: its rows come from the nodes when it runs. */
	static QueryStatement query(String sql, Session session) throws Exception
	{
		SqlParser parser = new SqlParser(session);
		parser.parse(sql);
		QueryStatement statement = parser.statement;
		statement.open();
		return statement;
	}

	/** The table's unique indexes; the row's columns stay as they are. */
	public Collection collect(Collection columns, Collection keys)
	{
		for (Iterator it = table.getIndexes().iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			if (index.isUnique())
				keys.add(index);
		}
		return Collections.EMPTY_LIST;
	}

	/** SELECT 1 FROM the table WHERE the key is the row's; a row found is a violation. */
	public Map fetchViolations(Object item) throws Exception
	{
		IndexInfo index = (IndexInfo) item;
		StringBuffer sql = new StringBuffer("SELECT 1 FROM ").append(table.getName()).append(" WHERE ");
		for (Iterator it = index.getColumns().iterator(); it.hasNext();)
		{
			ColumnDef column = ((ColumnInfo4) it.next()).column;
			String value = row.getValue(column);
			// a key given no value gets a new one, or is null: it meets no row
			if (value == null || value.equalsIgnoreCase("null"))
				return Collections.EMPTY_MAP;
			sql.append(column.getName()).append(" = ").append(value).append(it.hasNext() ? " AND " : "");
		}
		return Collections.singletonMap(query(sql.toString(), session), criteria(index));
	}

	ViolationCriteria criteria(IndexInfo index)
	{
		ViolationCriteria criteria = new ViolationCriteria();
		criteria.mode = MODE_MUST_EXIST;
		criteria.message = "duplicate key of " + index.name + " in table " + table.getName();
		return criteria;
	}
}
