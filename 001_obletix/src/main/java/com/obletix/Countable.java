package com.obletix;

/**
 * A command that tells, before it runs, how much work it is (getCount: rows or a cost) and which
 * tables it reads and writes (getRows), so the scheduler can order and lock it.
 */
public interface Countable {
	public long getCount();

	public ColumnSet2 getRows();
}
