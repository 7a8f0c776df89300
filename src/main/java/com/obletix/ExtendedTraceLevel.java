package com.obletix;

import org.apache.log4j.Level;

/** The log4j levels of the project's own logs, with its name for the trace level. */
public class ExtendedTraceLevel extends Level
{
	/**
	 * This is the same object as log4j's Level.TRACE, so identity comparisons with it hold.
	 */
	public static final Level TRACE_LEVEL = Level.TRACE;

	protected ExtendedTraceLevel()
	{
		super(TRACE_INT, "TRACE", 7);
	}
}
