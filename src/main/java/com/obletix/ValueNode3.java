/*
 * Parse-tree node holding a single Token; both accept methods dispatch this node to the visitor's
 * ValueNode3 overload.
 */
package com.obletix;

/**
 * The CLOB data type keyword.
 */
public class ValueNode3 implements SqlNode {
    public Token value;

    public ValueNode3(Token value) {
        this.value = value;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
