package com.obletix;

/**
 * An index the planner may use to reach a column, with the cost of using it.
 */
public class IndexCandidate
{
	/**
	 * Nothing in this class sets cost or unique, so both start at 0.
	 */
	public int cost;
	/** The index's type: 'P' primary, 'U' unique, 'I' other. */
	public char indexType;
	/** Distinct keys of the index (at least 1), and 1 when they are unique. */
	public long keyCount = 1;
	public int unique;
}
