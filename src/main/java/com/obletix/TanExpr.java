/*
 * Parse-tree node for a one-argument TAN call. It keeps the keyword, parenthesis and operand
 * tokens and dispatches itself to the visitor overload for TAN.
 */
package com.obletix;

public class TanExpr implements SqlVisitable {
    public Token functionToken;
    public Token openParen;
    public ExpressionNode operand;
    public Token closeParen;

    public TanExpr(Token functionToken, Token openParen, ExpressionNode operand, Token closeParen) {
        this.functionToken = functionToken;
        this.openParen = openParen;
        this.operand = operand;
        this.closeParen = closeParen;
    }

    /**
     * Makes its own keyword and parenthesis tokens, so only the operand is needed to make TAN(x).
     */
    public TanExpr(ExpressionNode operand) {
        functionToken = new Token("TAN");
        openParen = new Token("(");
        this.operand = operand;
        closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
