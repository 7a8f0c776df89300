/*
 * Abstract object pool: a subclass supplies createObject and may override destroyObject, and the
 * pool tracks borrowed objects in a set and idle ones in a timestamped queue. initialize fills the
 * queue up to minSize. borrowObject takes the oldest idle object or creates a new one.
 * returnObject queues the object again or destroys it, and evictIdle destroys idle objects that
 * have expired, never going below minSize in total. All state changes go through synchronized
 * methods on the pool instance.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public abstract class ObjectPool {
	private int minSize;
	private int maxSize;
	private boolean closed;
	/**
	 * An idle entry whose timestamp plus this many milliseconds is before the current time can be
	 * evicted; the default 600000 is ten minutes.
	 */
	private long idleTimeout = DEFAULT_IDLE_TIMEOUT_MILLIS;
	/**
	 * Only stored and read back through its getter and setter in this class.
	 */
	private long evictionPeriod = DEFAULT_EVICTION_PERIOD_MILLIS;

	/**
	 * Oldest first: entries are appended on return and taken from the head on borrow, so evictIdle
	 * can stop at the first entry that hasn't expired.
	 */
	private LinkedList idleEntries;
	/**
	 * A HashSet, so membership depends on the pooled objects' equals and hashCode, and the same
	 * object can't be tracked as borrowed twice.
	 */
	private HashSet activeObjects;
	private Runnable exhaustedListener = null;

	public static final long DEFAULT_IDLE_TIMEOUT_MILLIS = 600000L;
	public static final long DEFAULT_EVICTION_PERIOD_MILLIS = 60000L;

	public ObjectPool(int p_minSize, int p_maxSize)
	{
		minSize = p_minSize;
		maxSize = p_maxSize;
		closed = false;
		idleEntries = new LinkedList();
		activeObjects = new HashSet();
	}

	/**
	 * Must be called once after construction to create minSize objects. If a creation fails, the
	 * error is wrapped, and entries already created stay in the idle queue.
	 */
	public void initialize()
		throws SqlException
	{
		for (int c = 0; c < minSize; c++) {
			PoolEntry entry;

			try {
				entry = new PoolEntry();
				entry.timestamp = System.currentTimeMillis();
				entry.object = createObject();
				idleEntries.addLast(entry);
			}

			catch (SqlException e) {
				throw new SqlException("Failed to initialize pool", e);
			}
		}
	}

	/**
	 * There are three cases: reuse the oldest idle object, create one while fewer than maxSize are
	 * borrowed, or, when the limit is reached, start the exhausted listener on a new thread and
	 * still create an object. In the last case the borrowed count can exceed maxSize; with maxSize
	 * 8 it goes to 9.
	 */
	public synchronized Object borrowObject()
		throws SqlException
	{
		long curTime = System.currentTimeMillis();

		if (closed)
			throw new SqlException("Can not serve object - pool is destroyed");

		if (!idleEntries.isEmpty()) {
			PoolEntry entry;

			entry = (PoolEntry)idleEntries.removeFirst();
			activeObjects.add(entry.object);
			// Expired entries behind the one just taken are evicted now, since the head has left
			// the queue.
			evictIdle();

			return entry.object;
		}
		else if (activeObjects.size() < maxSize) {
			Object obj;

			obj = createObject();
			activeObjects.add(obj);

			return obj;
		}
		else {
			Object obj;

			if (exhaustedListener != null)
				(new Thread(exhaustedListener)).start();

			obj = createObject();
			activeObjects.add(obj);

			return obj;
		}
	}

	// -----------------------------------------------------------

	public synchronized boolean isBorrowed(Object obj)
		throws SqlException
	{
		boolean borrowed = activeObjects.contains(obj);

		notifyAll();

		return borrowed;
	}

	// -----------------------------------------------------------

	public synchronized void returnObject(Object obj)
		throws SqlException
	{
		// Unknown objects are rejected before any state changes.
		if (!activeObjects.remove(obj))
			throw new SqlException("Attempt to release unknown object");

		if (closed)
			destroyObject(obj);
		else if (idleEntries.size() + activeObjects.size() < maxSize) {
			PoolEntry entry;

			entry = new PoolEntry();
			entry.timestamp = System.currentTimeMillis();
			entry.object = obj;
			idleEntries.addLast(entry);

			evictIdle();
		}
		else
			destroyObject(obj);

		notifyAll();
	}

	// -----------------------------------------------------------

	public synchronized void releaseObject(Object obj, boolean dispose)
		throws SqlException
	{
		// Either way the object is not put back in the idle queue. Disposing only calls
		// destroyObject on it.
		if (!activeObjects.remove(obj))
			throw new SqlException("Attempt to release unknown object");

		if (dispose)
			destroyObject(obj);

		// Creates one replacement idle object when the total drops below minSize. A failure in
		// createObject propagates after the object has already been untracked.
		if (idleEntries.size() + activeObjects.size() < minSize) {
			PoolEntry entry;

			entry = new PoolEntry();
			entry.timestamp = System.currentTimeMillis();
			entry.object = createObject();
			idleEntries.addLast(entry);
		}

		notifyAll();
	}

	// -----------------------------------------------------------

	public synchronized void close()
	{
		// Set first, so later borrows fail and later returns destroy the object. Borrowed objects
		// are not destroyed here, only when they come back.
		closed = true;

		while (!idleEntries.isEmpty()) {
			PoolEntry entry;

			entry = (PoolEntry)idleEntries.removeFirst();
			destroyObject(entry.object);
		}

		notifyAll();
	}

	// -----------------------------------------------------------

	public abstract Object createObject() throws SqlException;

	/**
	 * A no-op hook; subclasses override it to free the resources of evicted, discarded or closed
	 * objects.
	 */
	public void destroyObject(Object obj) {
	}

	// -----------------------------------------------------------

	public synchronized void evictIdle() {
		// Stops once the total reaches minSize or the head entry is still fresh. With a 600000 ms
		// timeout, an entry stamped at 0 is destroyed at time 600001 but kept at 600000.
		while (idleEntries.size() > 0
			&& idleEntries.size() + activeObjects.size() > minSize)
		{
			long curTime = System.currentTimeMillis();
			PoolEntry entry = (PoolEntry)idleEntries.getFirst();

			if ((entry.timestamp + idleTimeout) < curTime)
				destroyObject(((PoolEntry)idleEntries.removeFirst()).object);
			else
				return;
		}
	}

	// -----------------------------------------------------------

	public synchronized long getEvictionPeriod() {
		return evictionPeriod;
	}

	public synchronized int getMaxSize() {
		return maxSize;
	}

	public synchronized int getMinSize() {
		return minSize;
	}

	public synchronized Collection getActiveObjects() {
		// Returns a copy, so callers can iterate while other threads borrow and return.
		return new ArrayList(activeObjects);
	}

	public synchronized long getIdleTimeout() {
		return idleTimeout;
	}

	// -----------------------------------------------------------

	public synchronized void setEvictionPeriod(long p_period) {
		evictionPeriod = p_period;
	}

	/**
	 * The new size doesn't resize anything at once; it applies from the next borrow, return or
	 * eviction.
	 */
	public synchronized void setMaxSize(int p_maxSize) {
		maxSize = p_maxSize;
	}

	public synchronized void setMinSize(int p_minSize) {
		minSize = p_minSize;
	}

	public synchronized void setIdleTimeout(long p_timeout) {
		idleTimeout = p_timeout;
	}

	// -----------------------------------------------------------

	public synchronized Runnable setExhaustedListener(
		Runnable p_listener)
	{
		// The previous listener is returned so a caller can put it back later.
		Runnable prev = exhaustedListener;
		exhaustedListener = p_listener;

		return prev;
	}

	// -----------------------------------------------------------

	protected class PoolEntry {
		public long timestamp;
		public Object object;

		public PoolEntry() {
		}
	}
}
