package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the statements of a node batch, per node, and runs them: each node gets one message 40
 * with its statements and answers with a message 41 holding an update count per statement.
 */
public class LockHelper
{
	/**
	 * Wait for each single reply, 600000 ms unless configured; every reply that arrives starts the
	 * wait again.
	 */
	private static final long timeoutMillis = Config.getLong("xdb.messagemonitor.timeout.short.millis", 600000);

	private RowInserter sender;

	private LinkedBlockingQueue responses;

	private Session session;

	/**
	 * Taken from the session when a batch runs; 0 before the first run.
	 */
	private int requestId = 0;

	/** Message 40 of each node, by node id. */
	private Map messages = new TreeMap();

	/** For each node, the numbers of its statements in the order they were added. */
	private Map positions = new TreeMap();

	/**
	 * Number for the next statement, and the length of the result of awaitStates.
	 */
	private int count = 0;

	public LockHelper(RowInserter sender, LinkedBlockingQueue responses, Session session)
	{
		this.sender = sender;
		this.responses = responses;
		this.session = session;
	}

	/**
	 * Adds a statement for the nodes (ClusterNodes or node ids).
	 * @return whether the batch is full and should be run now
	 */
	public synchronized boolean acquireLock(String sql, Collection nodes)
	{
		boolean room = true;
		// All nodes of one statement share this position, so their counts add into one result
		// slot.
		int position = count++;
		for (Iterator it = nodes.iterator(); it.hasNext();)
		{
			Object node = it.next();
			// Node ids arrive as ClusterNode or Integer; anything else fails the cast.
			Integer nodeId = node instanceof ClusterNode ? new Integer(((ClusterNode) node).getNodeId()) : (Integer) node;
			BaseBuffer message = (BaseBuffer) messages.get(nodeId);
			if (message == null)
			{
				message = BaseBuffer.create(40);
				messages.put(nodeId, message);
				positions.put(nodeId, new ArrayList());
			}
			message.add(sql);
			((List) positions.get(nodeId)).add(new Integer(position));
			// The batch is full as soon as any one node's message has no capacity left.
			room &= message.hasCapacity();
		}
		return !room;
	}

	/** Adds a statement for one node. */
	public boolean acquireLock(String sql, int nodeId)
	{
		return acquireLock(sql, Collections.singletonList(new Integer(nodeId)));
	}

	/**
	 * Runs the statements collected and returns an update count per statement, in the order they
	 * were added; a statement run on several nodes gets the sum, a failed one -3.
	 */
	public synchronized int[] awaitStates() throws InterruptedException, SqlParseException
	{
		int[] result = new int[count];
		// Nothing to send: the result is all zeros and no request id is taken.
		if (messages.isEmpty())
			return result;
		requestId = session.nextRequestId();
		for (Iterator it = messages.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			BaseBuffer message = (BaseBuffer) entry.getValue();
			message.setRequestId(requestId);
			// Each node expects one count per statement in its own message.
			message.setExpectedCount(message.getStatements().length);
			sender.insertRowWith((Integer) entry.getKey(), message);
		}
		int replies = 0;
		// Exactly one 41 reply per node ends the wait; skipped replies do not count.
		while (replies < messages.size())
		{
			// A whole timeout with no reply aborts the batch, and counts gathered so far are lost.
			BaseBuffer reply = (BaseBuffer) responses.poll(timeoutMillis, TimeUnit.MILLISECONDS);
			if (reply == null)
				throw new SqlParseException("Timeout waiting for the node batch");
			// an error of an earlier request (a step that failed before) is not this one's
			if (reply.getType() == 1 && reply.getRequestId() != requestId)
				continue;
			// An error for this request fails the whole batch, naming the node from getRowId.
			if (reply.getType() == 1)
			{
				CodedException error = reply.getException();
				throw new FailedNodesException(error == null ? new CodedException(reply.getRowId(), "Node batch failed") : error,
					Collections.singletonList(new Integer(reply.getRowId())));
			}
			// Other reply types and replies to other requests are ignored.
			if (reply.getType() != 41 || reply.getRequestId() != requestId)
				continue;
			List numbers = (List) positions.get(new Integer(reply.getRowId()));
			// A reply from a node outside this batch is ignored and not counted.
			if (numbers == null)
				continue;
			int[] counts = reply.getValues();
			for (int i = 0; i < numbers.size(); i++)
			{
				int position = ((Integer) numbers.get(i)).intValue();
				// A missing count is taken as -3. Negatives stick: counts 2 and 3 sum to 5, but 2
				// then -3, or -3 then 2, give -3.
				int value = i < counts.length ? counts[i] : -3;
				if (value < 0 || result[position] < 0)
					result[position] = value < 0 ? value : result[position];
				else
					result[position] += value;
			}
			replies++;
		}
		return result;
	}

	public int getRequestId()
	{
		return requestId;
	}

	/** Forgets the statements collected. */
	public synchronized void release()
	{
		// requestId is kept, so getRequestId still gives the last batch's id.
		messages.clear();
		positions.clear();
		count = 0;
	}
}
