/*
 * Holds a CBRT call as a syntax-tree node made of keyword, parentheses and argument. Each accept
 * method hands the node to the matching overload of its visitor.
 */
package com.obletix;

public class CbrtExpression implements SqlVisitable {
    public TokenNode cbrtKeyword;
    public TokenNode openParen;
    public ExpressionNode argument;
    public TokenNode closeParen;

    public CbrtExpression(TokenNode cbrtKeyword, TokenNode openParen, ExpressionNode argument, TokenNode closeParen) {
        this.cbrtKeyword = cbrtKeyword;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }

    /**
     * Use this for nodes built in code rather than parsed: it creates the CBRT, ( and ) tokens
     * itself, so visitors see all four fields filled just as for parsed input.
     */
    public CbrtExpression(ExpressionNode argument) {
        this.cbrtKeyword = new TokenNode("CBRT");
        this.openParen = new TokenNode("(");
        this.argument = argument;
        this.closeParen = new TokenNode(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns whatever the visitor's overload yields and passes context through unchanged.
     */
    public Object accept(NodeVisitor v, Object context) {
        return v.visit(this, context);
    }
}
