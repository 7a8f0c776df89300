package com.obletix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends the rows of a plan step that runs on the coordinator to the nodes that take them, as
 * messages 16 of INSERT statements (or their VALUES lists), and waits until every message is
 * acknowledged (17).
 */
public class ResultStream implements ResultSetHandler
{
	private static final long ackTimeoutMillis = Config.getLong("xdb.messagemonitor.timeout.short.millis", 600000);

	private static final boolean justValues = Config.getBoolean("xdb.message.data.justvalues", false);

	private RowInserter sender;

	private LinkedBlockingQueue responses;

	/** 1 when the takers commit what they take at once, 3 when within the transaction. */
	private int state = 1;

	public ResultStream(RowInserter sender, LinkedBlockingQueue responses)
	{
		this.sender = sender;
		this.responses = responses;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}

	public void handle(ResultSet rows, PlanState step, Connection connection) throws SQLException
	{
		boolean[] quoted = ColumnTypes.getNonNumericColumns(rows);
		Map pending = new HashMap();
		int sent = 0;
		Integer[] takers = step.keyIds == null ? null : (Integer[]) step.keyIds.toArray(new Integer[0]);
		while (rows.next())
		{
			String line = rowLine(rows, quoted, step.tableName, justValues);
			for (Iterator it = targetsOf(step, rows, takers).iterator(); it.hasNext();)
			{
				Integer target = (Integer) it.next();
				BaseBuffer batch = (BaseBuffer) pending.get(target);
				if (batch == null)
				{
					batch = BaseBuffer.create(16);
					pending.put(target, batch);
				}
				batch.add(line);
				if (!batch.hasCapacity())
				{
					batch.setSequence(sent++);
					sender.insertRowWith(target, batch);
					pending.remove(target);
				}
			}
		}
		for (Iterator it = pending.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			BaseBuffer batch = (BaseBuffer) entry.getValue();
			batch.setSequence(sent++);
			sender.insertRowWith((Integer) entry.getKey(), batch);
		}
		while (sent > 0)
		{
			BaseBuffer reply;
			try
			{
				reply = (BaseBuffer) responses.poll(ackTimeoutMillis, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				throw new SqlParseException("Interrupted while rows were sent");
			}
			if (reply == null)
				throw new SqlParseException("Rows were not acknowledged in time");
			if (reply.getType() == 1)
				throw new FailedNodesException(reply.getException() == null ? new CodedException(reply.getRowId(), "Rows not taken")
					: reply.getException(), Collections.singletonList(new Integer(reply.getRowId())));
			if (reply.getType() == 17)
				sent--;
		}
	}

	/** The current row as an INSERT into the table, or as its VALUES list. */
	static String rowLine(ResultSet rows, boolean[] quoted, String table, boolean valuesOnly) throws SQLException
	{
		StringBuffer line = new StringBuffer(valuesOnly ? "(" : "INSERT INTO " + table + " VALUES (");
		for (int i = 0; i < quoted.length; i++)
		{
			if (i > 0)
				line.append(", ");
			String value = rows.getString(i + 1);
			if (value == null)
				line.append("NULL");
			else if (quoted[i])
				line.append('\'').append(value.replaceAll("'", "''")).append('\'');
			else
				line.append(value);
		}
		return line.append(')').toString();
	}

	/**
	 * The processes that take the current row of a step: by the value of the step's key column
	 * in its node set for a range step, the target node of a query step, the coordinator for an
	 * insert step, the node its node id names for a step of kind 7, else every taker of the step.
	 */
	static Collection targetsOf(PlanState step, ResultSet rows, Integer[] takers) throws SQLException
	{
		switch (step.type)
		{
		case PlanState.TYPE_RANGE:
			String value = step.shortName != null ? rows.getString(step.shortName) : rows.getString(Math.max(step.columnIndex, 1));
			return step.nodeSet.getColumnsFor(value);
		case PlanState.TYPE_QUERY:
			return Collections.singletonList(new Integer(step.targetNode));
		case PlanState.TYPE_INSERT:
			return Collections.singletonList(new Integer(0));
		case PlanState.TYPE_DELETE:
			// rows that end in a node id (XNODEIDn, PlanState.appendNodeId) go to that node, the
			// outer rows of a correlated subquery to their own and the subquery's rows to the node
			// that asked for them; the rows of an outer join's step (deferred) go to its takers
			int last = rows.getMetaData().getColumnCount();
			if (!step.deferred && rows.getMetaData().getColumnLabel(last).toUpperCase().startsWith("XNODEID"))
				return Collections.singletonList(new Integer(rows.getInt(last)));
		default:
			if (takers != null && takers.length > 0)
				return Arrays.asList(takers);
			return step.nodeSet != null ? step.nodeSet.getColumns() : new ArrayList(Collections.singletonList(new Integer(0)));
		}
	}
}
