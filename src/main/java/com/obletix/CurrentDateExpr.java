/*
 * Parse-tree node for CURRENT_DATE that keeps its keyword token. The no-argument constructor
 * builds that token itself, and both accept methods dispatch to the visitor's overload for this
 * class.
 */
package com.obletix;

/**
 * The CURRENT_DATE keyword.
 */
public class CurrentDateExpr implements SqlNode {
    public Token value;

    public CurrentDateExpr(Token value) {
        this.value = value;
    }

    /**
     * Makes the CURRENT_DATE keyword token itself.
     */
    public CurrentDateExpr() {
        this.value = new Token("CURRENT_DATE");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
