package com.obletix;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A part that may repeat zero or more times: the list of its occurrences, possibly empty.
 */
public class HavingClause implements SqlNodeList {
    /**
     * conditions and elements are set to this same Vector when the object is made, so adding
     * through any of the three names shows in all. Assigning a new Vector to one name does not
     * move the others.
     */
    public Vector items = new Vector();

    /** The occurrences under the readers' other name. */
    public Vector conditions = items, elements = items;

    /** Whether the list has items. */
    public boolean isList() {
        // This gives the same answer as isPresent.
        return !items.isEmpty();
    }

    public HavingClause() {
    }

    /**
     * Starts the list with one child.
     */
    public HavingClause(SqlNode n) {
        addChild(n);
    }

    public void addChild(SqlNode n) {
        // Nulls and duplicates are kept, in the order they are added.
        items.addElement(n);
    }

    public SqlNode getChild(int i) {
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
        return (SqlNode) items.elementAt(i);
    }

    public Enumeration children() {
        return items.elements();
    }

    public int size() {
        return items.size();
    }

    /**
     * True when the part occurred at least once.
     */
    public boolean isPresent() {
        return items.size() > 0;
    }

    /** Same as isPresent. */
    public boolean hasEntries() {
        return isPresent();
    }

    /** Same as isPresent. */
    public boolean hasRows() {
        return isPresent();
    }

    /** Same as isPresent. */
    public boolean hasValue() {
        return isPresent();
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
