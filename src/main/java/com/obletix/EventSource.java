package com.obletix;

import java.util.Observable;

/**
 * An Observable whose changed flag its owner may set: the source of the text events a condition
 * or expression builder passes on to its observers.
 */
public class EventSource extends Observable
{
	/**
	 * Observable.setChanged is protected. Widening it lets a builder set the flag that
	 * notifyObservers requires.
	 */
	@Override
	public synchronized void setChanged()
	{
		super.setChanged();
	}
}
