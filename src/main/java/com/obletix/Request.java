package com.obletix;

import java.sql.Connection;

/**
 *
 * A class for an active request: queued, running, or killed
 *
 *
 */
public class Request implements Cloneable {
	public final static char QUEUED = 'Q';
	public final static char PROCESSING = 'P';
	public final static char EXECUTING = 'E';
	public final static char KILLED = 'D';

	/**
	 * Shared by all instances and incremented without synchronization, so ids are unique only
	 * while requests are created from one thread.
	 */
	private static int nextId = 0;

	private int id;
	private long creationTime;
	private Session owner;
	private char state;
	private String label;
	private Connection session;

 	/**
 	 * Volatile so hasResponse and getResponse see a response set from another thread without
 	 * taking the lock.
 	 */
 	private volatile StatementExecutor response;

	public Request(Connection session, Session owner, String label) {
		this.session = session;
		id = nextId++;
		creationTime = System.currentTimeMillis();
		this.owner = owner;
		this.state = QUEUED;
		this.label = label;
	}

	public synchronized char getState() {
		return state;
	}

	public boolean hasResponse() {
		return response != null;
	}

	public void setResponse(StatementExecutor response) {
		this.response = response;
	}

	public StatementExecutor getResponse() {
		return response;
	}

	/**
	 * Changes the state; a killed request cannot change state any more.
	 */
	public synchronized void setState(char state) throws Exception {
		if (this.state == KILLED)
			throw new SqlException("Request was killed");
		this.state = state;
	}

	public Session getOwner() {
		return owner;
	}

	public String getLabel() {
		return label;
	}

	public int getOwnerId() {
		return owner.getId();
	}

	public Connection getSession() {
		return session;
	}

	public int getId() {
		return id;
	}

	public long getCreationTime() {
		return creationTime;
	}

	/**
	 * Shallow copy taken under the lock, so the state read is consistent; owner, session and
	 * response are shared with the copy.
	 */
	public synchronized Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Hands the response back to the owner if the request is processing or
	 * executing, then marks the request as killed.
	 */
	public synchronized void release() {
		switch (state) {
			case KILLED :
				return;
			case PROCESSING :
				owner.complete(response);
				break;
			case EXECUTING :
				owner.complete(response);
				break;
		}
		try {
			// setState cannot throw here because the KILLED case already returned.
			setState(KILLED);
		}
		catch (Exception e) {
		}
	}
}
