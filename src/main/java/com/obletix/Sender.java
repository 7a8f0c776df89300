package com.obletix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the queries of a NodeThread's session whose rows leave the node: a plan step's query,
 * whose rows go to the nodes that take them (16, acknowledged with 17, then the step's reply 11)
 * or stay as a result the coordinator fetches packet by packet (42, 43), a query answered with its
 * rows (107, 108), the closing of such results (26, 27). 1 stops the step running, 1001 the sender.
 */
public class Sender implements Runnable
{
	private static final Log logger = Log.getLogger("Server");

	/**
	 * Default of 600000 ms, ten minutes, for each wait on an acknowledgement.
	 */
	private static final long ackTimeoutMillis = Config.getLong("xdb.messagemonitor.timeout.short.millis", 600000);

	private static final boolean justValues = Config.getBoolean("xdb.message.data.justvalues", false);

	private static final int STOPPED = -1;

	private static final int IDLE = 0;

	private static final int BUSY = 1;

	private NodeThread thread;

	private LinkedBlockingQueue outbox;

	private volatile int state = IDLE;

	private volatile boolean cancelled = false;

	private volatile Statement running = null;

	/** Open results by handle. */
	private Map cursors = new HashMap();

	private int lastHandle = 0;

	public Sender(NodeThread thread, LinkedBlockingQueue outbox)
	{
		this.thread = thread;
		this.outbox = outbox;
	}

	/** -1 once stopped. */
	public int getState()
	{
		return state;
	}

	/** Tells a waiting sender that the thread's connection or state changed. */
	public synchronized void wakeUp()
	{
		if (state == STOPPED)
			throw new IllegalStateException("Sender of node " + thread.getNodeId() + " has stopped");
		notifyAll();
	}

	/** Stops the query or step running. */
	public void shutdown()
	{
		cancelled = true;
		// Read once into a local, as execute may clear running at any time.
		Statement statement = running;
		if (statement != null)
		{
			try
			{
				statement.cancel();
			}
			catch (SQLException e)
			{
			}
		}
	}

	public void run()
	{
		while (state != STOPPED)
		{
			BaseBuffer message;
			try
			{
				// The 5-second poll lets the loop recheck state; an interrupt only restarts the
				// wait, since only message 1001 ends the loop.
				message = (BaseBuffer) outbox.poll(5, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
				continue;
			}
			if (message == null)
				continue;
			state = BUSY;
			// Reset for each message, so a shutdown that comes while idle does not cancel the next
			// one.
			cancelled = false;
			try
			{
				handle(message);
			}
			catch (Throwable t)
			{
				// An abort gets no error reply; CodedExceptions go back as they are and other
				// failures are wrapped with this node's id.
				if (message.getType() != 1 && thread.getResponder() != null)
				{
					BaseBuffer error = BaseBuffer.create(1);
					error.setError(t instanceof CodedException ? (CodedException) t
						: t instanceof SQLException ? new DatabaseException(thread.getNodeId(), (SQLException) t)
							: new WrappedException(thread.getNodeId(), t));
					thread.getResponder().copyRow(message, error);
				}
			}
			finally
			{
				// STOPPED is final; only other states fall back to IDLE.
				if (state != STOPPED)
					state = IDLE;
			}
		}
	}

	private void handle(BaseBuffer message) throws Exception
	{
		switch (message.getType())
		{
		case 1001:
			closeCursors(cursors.keySet());
			state = STOPPED;
			return;
		case 1:
		case 17:
			// an abort or an acknowledgement with no step running
			return;
		case 26:
			closeCursors(message.getProperties());
			thread.getResponder().copyRowWithType(message, 27);
			return;
		case 42:
			fetch(message);
			return;
		case 107:
			query(message);
			return;
		case 209:
			runStep(message, (PlanState) message.getTask());
			return;
		default:
			throw new DerivedSqlException(thread.getNodeId(), "Sender can not handle message", message);
		}
	}

	/** Runs a query and answers with all its rows. */
	private void query(BaseBuffer message) throws Exception
	{
		ResultSet rows = execute(message.getSql());
		ResultSetPacker packer = new ResultSetPacker(rows, "N" + thread.getNodeId());
		BaseBuffer reply = new CachedResultSet(108);
		reply.setQueryText(message.getSql());
		reply.setPayload(pack(packer.fetchRows(Integer.MAX_VALUE)));
		reply.setKey(new Integer(thread.getNodeId()));
		rows.getStatement().close();
		thread.getResponder().copyRow(message, reply);
	}

	/** Answers with the next packet of an open result. */
	private void fetch(BaseBuffer message) throws Exception
	{
		// Fetching leaves the result open; only 26 or 1001 remove it.
		ResultSetPacker packer = (ResultSetPacker) cursors.get(message.getHandle());
		if (packer == null)
			throw new CodedException(thread.getNodeId(), "Result " + message.getHandle() + " is not open");
		BaseBuffer reply = new CachedResultSet(43);
		reply.setHandle(message.getHandle());
		reply.setKey(message.getHandle());
		reply.setNodeName(String.valueOf(thread.getNodeId()));
		reply.setPayload(pack(packer.fetchRows(0)));
		thread.getResponder().copyRow(message, reply);
	}

	/** Header and body of a result packet, as RowFetcher reads them. */
	private static byte[] pack(AbstractResult packet)
	{
		byte[] header = packet.writeHeader();
		// The packet is getSize bytes, header first; with no buffer the body stays zero.
		byte[] data = new byte[packet.getSize()];
		System.arraycopy(header, 0, data, 0, header.length);
		if (packet.getBuffer() != null)
			System.arraycopy(packet.getBuffer(), 0, data, header.length, data.length - header.length);
		return data;
	}

	private void closeCursors(Collection handles)
	{
		if (handles == null)
			return;
		// Copied first: removing from the map while walking its own keySet, as 1001 does, would
		// fail.
		Object[] keys = handles.toArray();
		for (int i = 0; i < keys.length; i++)
		{
			ResultSetPacker packer = (ResultSetPacker) cursors.remove(keys[i]);
			if (packer != null)
			{
				try
				{
					packer.getResultSet().getStatement().close();
				}
				catch (SQLException e)
				{
				}
			}
		}
	}

	private ResultSet execute(String sql) throws SQLException
	{
		Statement statement = thread.getConnection().createStatement();
		// running is set only while executeQuery waits, so shutdown can cancel just that; later
		// the cancelled flag stops the row loop. On success the caller owns the statement and
		// closes it through the result set.
		running = statement;
		try
		{
			return statement.executeQuery(sql);
		}
		catch (SQLException e)
		{
			statement.close();
			throw e;
		}
		finally
		{
			running = null;
		}
	}

	/**
	 * Runs a plan step's query. The rows of a result step (type 6) stay here for the coordinator
	 * to fetch; the rows of other steps are sent, as INSERT statements into the step's table (or
	 * their VALUES lists), to the processes that take them.
	 */
	private void runStep(BaseBuffer message, PlanState step) throws Exception
	{
		ResultSet rows = execute(step.sqlText);
		if (step.type == PlanState.TYPE_RESULT)
		{
			// Handles are unique per sender, e.g. node 3's second result is "3.2"; its statement
			// stays open until closed by 26 or 1001.
			String handle = thread.getNodeId() + "." + (++lastHandle);
			ResultSetPacker packer = new ResultSetPacker(rows, handle);
			cursors.put(handle, packer);
			BaseBuffer reply = new CachedResultSet(11);
			reply.setQueryText(step.sqlText);
			reply.setHandle(handle);
			reply.setKey(handle);
			reply.setNodeName(String.valueOf(thread.getNodeId()));
			reply.setPayload(pack(packer.fetchRows(0)));
			thread.getResponder().copyRow(message, reply);
			return;
		}
		Map pending = new HashMap();
		int sent = 0;
		try
		{
			boolean[] quoted = ColumnTypes.getNonNumericColumns(rows);
			while (rows.next() && !cancelled)
			{
				String line = ResultStream.rowLine(rows, quoted, step.tableName, justValues);
				for (Iterator it = ResultStream.targetsOf(step, rows, message.getChildren()).iterator(); it.hasNext();)
				{
					Integer target = (Integer) it.next();
					BaseBuffer batch = (BaseBuffer) pending.get(target);
					if (batch == null)
					{
						batch = BaseBuffer.create(16);
						pending.put(target, batch);
					}
					batch.add(line);
					// A full batch is sent at once and dropped, so the target's next row starts a
					// new one.
					if (!batch.hasCapacity())
					{
						// Sequence numbers run from 0 across all targets; sent ends as the number
						// of messages to acknowledge.
						send(message, target, batch, sent++);
						pending.remove(target);
					}
				}
			}
		}
		finally
		{
			rows.getStatement().close();
		}
		// Partial batches go out after the rows are read, even when cancelled; the wait then ends
		// at once.
		for (Iterator it = pending.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			send(message, (Integer) entry.getKey(), (BaseBuffer) entry.getValue(), sent++);
		}
		awaitAcknowledgements(sent);
		// Without a cancel, the step's reply 11 follows all acknowledgements.
		if (!cancelled)
			thread.getResponder().copyRowWithType(message, 11);
	}

	private void send(BaseBuffer step, Integer target, BaseBuffer rows, int sequence)
	{
		rows.setSequence(sequence);
		rows.setRequestId(step.getRequestId());
		rows.setModifier(step.getModifier());
		rows.setTypeCode(thread.getNodeId());
		rows.setRowId(target);
		FormatRegistry.forNodeId(thread.getNodeId()).dispatch(rows);
	}

	/** Waits for the takers to acknowledge the row messages; an abort stops the wait. */
	private void awaitAcknowledgements(int count) throws Exception
	{
		while (count > 0 && !cancelled)
		{
			BaseBuffer reply = (BaseBuffer) outbox.poll(ackTimeoutMillis, TimeUnit.MILLISECONDS);
			if (reply == null)
				throw new CodedException(thread.getNodeId(), "Rows were not acknowledged in time");
			// Other messages are handled in place, so requests queued during the wait are still
			// served.
			switch (reply.getType())
			{
			case 17:
				count--;
				break;
			case 1:
				cancelled = true;
				break;
			case 1001:
				cancelled = true;
				state = STOPPED;
				break;
			default:
				handle(reply);
			}
		}
	}
}
