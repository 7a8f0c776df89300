/*
 * Parse-tree node for CURRENT_TIMESTAMP that holds its keyword token and an Expression for the
 * precision part. The one-argument constructor makes the keyword token itself, and both accept
 * methods dispatch to the visitor's overload for this class.
 */
package com.obletix;

/**
 * CURRENT_TIMESTAMP with an optional precision part.
 */
public class CurrentTimestampNode implements SqlNode {
    public Token keyword;
    public Expression target;

    public CurrentTimestampNode(Token keyword, Expression target) {
        this.keyword = keyword;
        this.target = target;
    }

    /**
     * Makes the CURRENT_TIMESTAMP keyword token itself.
     */
    public CurrentTimestampNode(Expression target) {
        this.keyword = new Token("CURRENT_TIMESTAMP");
        this.target = target;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
