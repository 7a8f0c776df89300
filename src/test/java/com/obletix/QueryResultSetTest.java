/*
 * Feeds QueryResultSet with several per-node ResultSets from a local PostgreSQL server, each
 * already sorted as a node would send it. The tests check the merged order, the offset and limit
 * cut, and how a union removes duplicates. columns exposes only name and id, so the third column,
 * rank, can serve as a sort key that the client never sees.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The result a query gives its client from the sorted results of the nodes.
 */
public class QueryResultSetTest
{
	private static Connection connection;

	@BeforeClass
	public static void connect() throws Exception
	{
		connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
	}

	@AfterClass
	public static void close() throws Exception
	{
		connection.close();
	}

	/** The rows of a node, as it sends them. */
	private static ResultSet part(String rows, String order) throws Exception
	{
		// The VALUES rows get the column names name, id and rank, and the ORDER BY gives the merge
		// inputs that are already sorted.
		return connection.createStatement().executeQuery("SELECT * FROM (VALUES " + rows + ") v (name, id, rank) ORDER BY " + order);
	}

	private static ResultFilter columns()
	{
		return new ResultFilter(new ColumnInfo2[] { new ColumnInfo2(null, "name", 0, 0, 10, 1, null, (short) 0, true),
			new ColumnInfo2(null, "id", 0, 10, 10, 2, null, (short) 0, true) });
	}

	private static String rows(ResultSet result) throws Exception
	{
		StringBuffer rows = new StringBuffer();
		while (result.next())
			rows.append(result.getString("name")).append(result.getInt(2)).append(' ');
		return rows.toString();
	}

	@Test
	public void partsAreMergedInSortOrderFromTheOffsetToTheLimit() throws Exception
	{
		Vector parts = new Vector();
		parts.add(part("('a', 1, 0), ('d', 4, 0), ('f', 6, 0)", "id"));
		parts.add(part("('b', 2, 0), ('c', 3, 0), ('e', 5, 0)", "id"));
		Vector sort = new Vector();
		sort.add(new OutputInformation(2, true, 1, Types.INTEGER));
		// The merged order by id is a1 b2 c3 d4 e5 f6. Skipping 2 rows and returning 3 gives c3 d4
		// e5, so the 3 here is the row count and the 2 is the offset.
		ResultSet result = new QueryResultSet(parts, sort, false, 3, 2, columns());
		assertEquals("c3 d4 e5 ", rows(result));
		assertFalse(result.next());
	}

	@Test
	public void aUnionKeepsOneOfEqualRowsAndDropsTheSortOnlyColumn() throws Exception
	{
		Vector parts = new Vector();
		parts.add(part("('x', 1, 30), ('y', 2, 10)", "rank DESC"));
		parts.add(part("('x', 1, 20), ('z', 3, NULL)", "rank DESC"));
		Vector sort = new Vector();
		sort.add(new OutputInformation(3, false, 2, Types.INTEGER));
		// The merge sorts on column 3, rank, and union mode drops the second x1 row. With -1 for
		// both bounds no row is cut. Ranks NULL, 30 and 10 order as z3 x1 y2.
		ResultSet result = new QueryResultSet(parts, sort, true, -1, -1, columns());
		assertEquals(2, result.getMetaData().getColumnCount());
		// descending, a null comes first as on the nodes
		assertEquals("z3 x1 y2 ", rows(result));
	}
}
