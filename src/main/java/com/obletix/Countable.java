package com.obletix;

/**
 * A command that tells, before it runs, how much work it is (getCount: rows or a cost) and which
 * tables it reads and writes (getRows), so the scheduler can order and lock it. The other names
 * its users give the two are defaults here.
 */
public interface Countable {
	public long getCount();

	public ColumnSet2 getRows();

	/**
	 * Each long default returns getCount and each ColumnSet2 default returns getRows, so
	 * implementing those two sets every alias unless it is overridden.
	 */
	default long getBaseCost() {
		return getCount();
	}

	default long estimateSize() {
		return getCount();
	}

	default long countRows() {
		return getCount();
	}

	default ColumnSet2 getMetaData() {
		return getRows();
	}

	default ColumnSet2 collectSummary() {
		return getRows();
	}

	default ColumnSet2 getRequiredObjects() {
		return getRows();
	}

	default long getTypeId() {
		return getCount();
	}

	default long getOrder() {
		return getCount();
	}

	default ColumnSet2 getGrants() {
		return getRows();
	}

	default ColumnSet2 newResultSet() {
		return getRows();
	}

	/** The columns the command needs from its tables; none unless it says. */
	default java.util.Collection getRequiredColumns() {
		// Collections.EMPTY_SET is immutable, so callers must copy it before adding to it.
		return java.util.Collections.EMPTY_SET;
	}

	/** Whether the command only reads. */
	default boolean isQuery() {
		return false;
	}
}
