/*
 * Parse-tree node pairing a SqlNode with a HavingClause; both accept methods hand this node to the
 * visitor's TermNode overload.
 */
package com.obletix;

/**
 * A query term followed by its further branches.
 */
public class TermNode implements SqlNode {
    public SqlNode first;
    public HavingClause second;

    public TermNode(SqlNode first, HavingClause second) {
        this.first = first;
        this.second = second;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
