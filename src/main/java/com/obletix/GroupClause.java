/*
 * Holds one SqlNode and passes itself to either visitor kind for double dispatch.
 */
package com.obletix;

/**
 * A table reference in a FROM list.
 */
public class GroupClause implements SqlNode {
    public SqlNode node;

    public GroupClause(SqlNode node) {
        this.node = node;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns whatever the NodeVisitor's visit returns, passing arg through unchanged.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
