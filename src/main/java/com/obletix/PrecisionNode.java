/*
 * Parse-tree node holding a single keyword token, dispatched to visitors through their overloads
 * for this type.
 */
package com.obletix;

/**
 * The DOUBLE data type keyword.
 */
public class PrecisionNode implements SqlNode {
    public Token precision;

    public PrecisionNode(Token precision) {
        this.precision = precision;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
