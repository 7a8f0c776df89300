/*
 * Holds a source reference with column and entry lists; getValues returns a new Vector of each
 * entry's column, casting every entry to ValueDescriptor, in order.
 */
package com.obletix;

import java.util.Enumeration;
import java.util.Vector;

public class ClauseResult {

    public SourceRef owner;

    public Vector columns = new Vector();
    public Vector entries = new Vector();

    public Vector getValues() {
        Vector v = new Vector();
        for (Enumeration e = this.entries.elements(); e.hasMoreElements();)
            v.add(((ValueDescriptor)e.nextElement()).column);
        return v;
    }

}
