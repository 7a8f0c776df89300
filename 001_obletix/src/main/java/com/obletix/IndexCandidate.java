package com.obletix;

/**
 * An index the planner may use to reach a column, with the cost of using it.
 */
public class IndexCandidate
{
	public int cost;
}
