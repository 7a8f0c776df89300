/*
 * Parse-tree leaf for the BOOLEAN type keyword: it keeps the token and hands itself to either kind
 * of visitor.
 */
package com.obletix;

/**
 * The BOOLEAN data type keyword.
 */
public class BooleanNode implements SqlNode {
    public Token operand;

    public BooleanNode(Token operand) {
        this.operand = operand;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
