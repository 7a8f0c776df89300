package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the replies to the request a Batch has sent: which nodes are still to answer, and the
 * replies and errors that came. A reply counts when it has the awaited type and request id; an
 * error (type 1) of the request fails its node, or all nodes when it comes from the
 * coordinator. Waiting for longer than xdb.messagemonitor.timeout.long.millis (0: no limit) in
 * takeAll() fails as well.
 */
public class PendingRequests
{
	/**
	 * Read once when the class loads; 0 makes takeAll wait without limit.
	 */
	private static final long longTimeoutMillis = Config.getLong("xdb.messagemonitor.timeout.long.millis", 0);

	private int replyType;

	private int requestId;

	/** Node ids still to answer. */
	private Set waiting = new HashSet();

	/** Replies by node id, in the order they came. */
	private Map replies = new LinkedHashMap();

	/** Node ids that answered with an error, and the first error. */
	private Set failed = new HashSet();

	private CodedException error;

	/**
	 * Starts waiting for replies of the given type to the given request from the nodes (node ids or
	 * ClusterNodes).
	 */
	public synchronized void track(int replyType, int requestId, Collection nodes)
	{
		this.replyType = replyType;
		this.requestId = requestId;
		// Tracking a new request discards the replies, failures and error of the previous one.
		waiting.clear();
		replies.clear();
		failed.clear();
		error = null;
		for (Iterator it = nodes.iterator(); it.hasNext();)
		{
			Object node = it.next();
			// ClusterNodes are stored as Integer node ids so they compare equal to the row ids
			// built in complete.
			waiting.add(node instanceof ClusterNode ? new Integer(((ClusterNode) node).getNodeId()) : node);
		}
	}

	/** The id of the request tracked. */
	public synchronized int nextId()
	{
		return requestId;
	}

	/** Takes a reply or error of the tracked request; false if it is not one. */
	public synchronized boolean complete(BaseBuffer message)
	{
		if (message.getRequestId() != requestId)
			return false;
		// The row id of a message carries the id of the node that sent it.
		Integer node = new Integer(message.getRowId());
		if (message.getType() == 1)
		{
			// An error from an untracked node is refused; row id 0 is always accepted and fails
			// every node still waiting.
			if (!waiting.contains(node) && !failed.contains(node) && message.getRowId() != 0)
				return false;
			// Only the first error is kept; later errors only add their nodes to failed.
			if (error == null)
				error = message.getException() != null ? message.getException()
					: new CodedException(message.getRowId(), "Request failed");
			if (message.getRowId() == 0)
			{
				failed.addAll(waiting);
				waiting.clear();
			}
			else
			{
				failed.add(node);
				waiting.remove(node);
			}
		}
		else
		{
			// A reply of another type, or a second reply from the same node, is refused because
			// remove returns false.
			if (message.getType() != replyType || !waiting.remove(node))
				return false;
			replies.put(node, message);
		}
		// Wakes threads blocked in waitFor.
		notifyAll();
		return true;
	}

	/**
	 * Not synchronized itself; complete takes the lock.
	 */
	public boolean tryComplete(BaseBuffer message)
	{
		return complete(message);
	}

	/**
	 * Waits until every node has answered.
	 * @param millis at most this long; 0 waits without limit
	 * @throws FailedNodesException when a node failed or did not answer in time
	 */
	public synchronized void waitFor(long millis) throws FailedNodesException
	{
		long end = System.currentTimeMillis() + millis;
		while (!waiting.isEmpty())
		{
			// A left value of 0 passed to wait means waiting without limit.
			long left = millis <= 0 ? 0 : end - System.currentTimeMillis();
			if (millis > 0 && left <= 0)
			{
				Collection late = new ArrayList(waiting);
				// The late nodes move into the exception, and waiting is emptied.
				waiting.clear();
				throw new FailedNodesException(0, "Timeout waiting for the nodes " + late, late);
			}
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				throw new FailedNodesException(0, "Interrupted while waiting for the nodes", new ArrayList(waiting));
			}
		}
		// Errors are reported only once no node is still waiting.
		checkErrors();
	}

	/** Waits for every reply and returns them. */
	public BaseBuffer[] takeAll() throws FailedNodesException
	{
		waitFor(longTimeoutMillis);
		return results();
	}

	/** The replies if every node has answered, else null; never waits. */
	public synchronized BaseBuffer[] takeResults() throws FailedNodesException
	{
		if (!waiting.isEmpty())
			return null;
		checkErrors();
		return results();
	}

	private synchronized void checkErrors() throws FailedNodesException
	{
		if (error != null)
		{
			Collection nodes = new ArrayList(failed);
			CodedException cause = error;
			// The error is cleared so the same failure is thrown only once.
			error = null;
			throw new FailedNodesException(cause, nodes);
		}
	}

	private synchronized BaseBuffer[] results()
	{
		return (BaseBuffer[]) replies.values().toArray(new BaseBuffer[replies.size()]);
	}
}
