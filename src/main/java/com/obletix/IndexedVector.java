package com.obletix;

import java.util.Vector;

/**
 * Vector whose elements carry parallel integer keys kept in ascending order.
 */
public class IndexedVector extends Vector {

    public void reset() {}

    private Vector keys = new Vector();

    public IndexedVector() {
        super();
    }

    // inserts the value at the position that keeps the keys in ascending order
    public synchronized void insertSorted(int key,
            Object value) {

        // Stops at the first key greater than the new one, so equal keys keep insertion order:
        // keys [1,3,3] plus 3 inserts at index 3.
        int i = 0;

        for (; (i < keys.size() &&
                key >= ((Integer) keys.elementAt(i)).intValue()); ++i) {

        }

        keys.insertElementAt(new Integer(key), i);

        super.insertElementAt(value,
                i);

    }

    public int keyAt(int i) {

        return ((Integer) keys.elementAt(i)).intValue();

    }

    public void addAtLevel(int level, Object value) {
        insertSorted(level, value);
    }

    public int levelAt(int i) {
        return keyAt(i);
    }
}
