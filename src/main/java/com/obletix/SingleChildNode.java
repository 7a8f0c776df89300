/*
 * Parse tree node with one child; both accept overloads call the visitor's method for this class,
 * passing the argument through.
 */
package com.obletix;

/**
 * A node with a single child.
 */
public class SingleChildNode implements SqlNode {
    public SqlNode child;

    public SingleChildNode(SqlNode child) {
        this.child = child;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
