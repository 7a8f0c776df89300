/*
 * Parse-tree node for a query in parentheses, keeping both paren tokens around the inner node. The
 * one-argument constructor makes the tokens itself, so built and parsed nodes look alike to
 * visitors.
 */
package com.obletix;

/**
 * A query in parentheses.
 */
public class ParenExpr2 implements SqlNode {
    public Token openParen;
    public SqlNode expression;
    public Token closeParen;

    public ParenExpr2(Token openParen, SqlNode expression, Token closeParen) {
        this.openParen = openParen;
        this.expression = expression;
        this.closeParen = closeParen;
    }

    /**
     * Makes the punctuation tokens itself.
     */
    public ParenExpr2(SqlNode expression) {
        this.openParen = new Token("(");
        this.expression = expression;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
