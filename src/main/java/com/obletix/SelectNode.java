/*
 * Parse-tree node pairing a NotNode with a HavingClause and dispatching itself to either visitor
 * kind.
 */
package com.obletix;

public class SelectNode implements SqlVisitable {
    public NotNode first;
    public HavingClause second;

    /**
     * The parameter names don't match the types; target goes to first and column to second.
     */
    public SelectNode(NotNode target, HavingClause column) {
        this.first = target;
        this.second = column;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
