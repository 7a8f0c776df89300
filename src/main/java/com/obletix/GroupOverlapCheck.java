package com.obletix;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * The primary and unique keys of the rows a chain of single-row inserts collects in its
 * temporary table (owner): the groups (group__id) whose key a row of the table has already.
 */
public class GroupOverlapCheck extends InsertRowCheck
{
	private HashSet groups;

	public GroupOverlapCheck(Table table, Session session)
	{
		// No insert query is passed, so rows are found only through the join built per index.
		super(table, null, session);
	}

	public Map fetchViolations(Object item) throws Exception
	{
		IndexInfo index = (IndexInfo) item;
		// One query per index, selecting t1's group__id, so every matching row yields a group id.
		return Collections.singletonMap(join(index, "t1." + GroupTable.GROUP_ID_COLUMN_NAME), criteria(index));
	}

	/** Collects the groups of the rows found. */
	public void checkOne(SessionOps ops, Loadable query, ViolationCriteria criteria) throws Exception
	{
		ResultSet rows = (ResultSet) query.execute(ops);
		try
		{
			while (rows.next())
			{
				// groups stays null while no row is found, which is the null finish returns.
				if (groups == null)
					groups = new HashSet();
				// The set keeps each group once however many keys overlap.
				groups.add(new Long(rows.getLong(1)));
			}
		}
		finally
		{
			rows.close();
		}
	}

	/** The groups that overlap, or null. */
	public Object finish()
	{
		return groups;
	}
}
