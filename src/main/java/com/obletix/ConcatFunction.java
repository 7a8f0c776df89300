/*
 * Holds the keyword, parentheses, commas and three argument expressions of a three-argument call,
 * one field per piece in source order. It hands itself to a visitor either through
 * accept(Visitor), which returns nothing, or through accept(NodeVisitor, arg), which passes an
 * argument along and returns the visitor's result.
 */
package com.obletix;

/**
 * A function call with three arguments.
 */
public class ConcatFunction implements SqlNode {
    public Token keyword;
    public Token openParen;
    public ExpressionNode firstArg;
    public Token comma;
    public ExpressionNode secondArg;
    public Token comma2;
    public ExpressionNode thirdArg;
    public Token closeParen;

    public ConcatFunction(Token keyword, Token openParen, ExpressionNode firstArg, Token comma,
            ExpressionNode secondArg, Token comma2, ExpressionNode thirdArg, Token closeParen) {
        this.keyword = keyword;
        this.openParen = openParen;
        this.firstArg = firstArg;
        this.comma = comma;
        this.secondArg = secondArg;
        this.comma2 = comma2;
        this.thirdArg = thirdArg;
        this.closeParen = closeParen;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
