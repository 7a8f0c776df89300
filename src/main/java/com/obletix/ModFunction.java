/*
 * Parse-tree node for a two-argument function call. It keeps the keyword and punctuation tokens
 * with both arguments, and passes itself to either kind of visitor through that visitor's overload
 * for this type.
 */
package com.obletix;

/**
 * A function call with two arguments.
 */
public class ModFunction implements SqlNode {
    public Token keyword;
    public Token openParen;
    public ExpressionNode firstArg;
    public Token comma;
    public ExpressionNode secondArg;
    public Token closeParen;

    public ModFunction(Token keyword, Token openParen, ExpressionNode firstArg, Token comma,
            ExpressionNode secondArg, Token closeParen) {
        this.keyword = keyword;
        this.openParen = openParen;
        this.firstArg = firstArg;
        this.comma = comma;
        this.secondArg = secondArg;
        this.closeParen = closeParen;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns the NodeVisitor's result, with arg passed through unchanged.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
