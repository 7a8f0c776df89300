/*
 * Sums the counts and merges the row sets of each Countable passed to add, then reports the totals
 * through the same Countable interface.
 */
package com.obletix;

public class ResultAccumulator implements Countable {
    private long count = 0;
    private ColumnSet2 rows = new ColumnSet2();

    public ResultAccumulator() {
    }

    public long getCount() {
        return count;
    }

    public ColumnSet2 getRows() {
        return rows;
    }

    public void add(Countable countable) {
        // A null input is skipped, leaving count and rows unchanged.
        if (countable != null) {
            this.count += countable.getCount();
            this.rows.merge(countable.getRows());
        }
    }

    public boolean isMergeable() {
        return true;
    }
}
