package com.obletix;

import java.util.Set;
import java.util.TreeSet;

/**
 * The databases announced to the node agents.
 */
public class DatabaseRegistry
{
	/**
	 * Case-insensitive, so names that differ only in case are stored once.
	 */
	private static final Set names = new TreeSet(String.CASE_INSENSITIVE_ORDER);

	public static synchronized void register(String name)
	{
		names.add(name);
	}

}
