package com.obletix;

/**
 * The IndexedVector under the name QueryPlanner uses: candidate plans kept sorted by cost.
 */
public class NodeList extends IndexedVector
{
	/**
	 * Costs above Integer.MAX_VALUE are capped, so 5000000000 sorts as 2147483647, tied with every
	 * larger cost.
	 */
	public void addSorted(long cost, Object plan)
	{
		insertSorted((int) Math.min(cost, Integer.MAX_VALUE), plan);
	}
}
