/*
 * Wraps the single keyword token in a syntax-tree node that visitors reach through the two accept
 * methods.
 */
package com.obletix;

/**
 * The BIGINT data type keyword.
 */
public class LiteralNode2 implements SqlNode {
    public Token value;

    public LiteralNode2(Token value) {
        this.value = value;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
