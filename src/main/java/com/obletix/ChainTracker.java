/*
 * Holds a chain of GroupTable items under a key, starting with the first one given, plus a state
 * that moves from new to open to closed. isStarted is true for both open and closed, and isFirst
 * compares by reference identity.
 */
package com.obletix;

import java.util.LinkedList;
import java.util.List;

public class ChainTracker {
	private static final int STATE_NEW = 0;
	private static final int STATE_OPEN = 1;
	private static final int STATE_CLOSED = 2;
	
	private List items;
	private int state;
	private String key;
	private GroupTable first;
	public ChainTracker(String key, GroupTable first) {
		this.key = key;
		this.first = first;
		this.items = new LinkedList();
		items.add( first );
		state = STATE_NEW;
	}
	public void add( GroupTable l ) {
		items.add( l );		
	}
	public boolean isFirst( GroupTable l ) {
		return l == first;
	}		
	public GroupTable getFirst() {
		return first;
	}	
	public List getItems() {
		return items;
	}
	public boolean isStarted() {
		return state == STATE_OPEN || state == STATE_CLOSED;
	}
	/**
	 * Neither marker checks the current state, so markClosed works even on a chain that was never
	 * started.
	 */
	public void markStarted() {
		state=STATE_OPEN;
	}
	public boolean isClosed() {
		return state == STATE_CLOSED;
	}
	public void markClosed() {
		state=STATE_CLOSED;
	}
}
