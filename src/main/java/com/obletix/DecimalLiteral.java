/*
 * Wraps one token as a tree node that hands itself to the visitor overload for its own type.
 */
package com.obletix;

/**
 * A literal token.
 */
public class DecimalLiteral implements SqlNode {
    public Token node;

    public DecimalLiteral(Token node) {
        this.node = node;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
