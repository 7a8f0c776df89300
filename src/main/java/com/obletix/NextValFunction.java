/*
 * Parse-tree node wrapping one child node, dispatched to visitors through their overloads for this
 * type.
 */
package com.obletix;

/**
 * A node with a single child.
 */
public class NextValFunction implements SqlNode {
    public SqlNode node;

    public NextValFunction(SqlNode node) {
        this.node = node;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
