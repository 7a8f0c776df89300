/*
 * Parse-tree node for a one-argument DAYOFWEEK call; it keeps the keyword, parenthesis and operand
 * tokens and dispatches itself to the matching visitor overload.
 */
package com.obletix;

public class DayOfWeekExpr implements SqlVisitable {
    public Token functionToken;
    public Token openParen;
    public ExpressionNode operand;
    public Token closeParen;

    public DayOfWeekExpr(Token functionToken, Token openParen, ExpressionNode operand,
                         Token closeParen) {
        this.functionToken = functionToken;
        this.openParen = openParen;
        this.operand = operand;
        this.closeParen = closeParen;
    }

    /**
     * Makes the keyword and parenthesis tokens itself, so only the operand is needed when a
     * rewrite builds DAYOFWEEK(x).
     */
    public DayOfWeekExpr(ExpressionNode operand) {
        functionToken = new Token("DAYOFWEEK");
        openParen = new Token("(");
        this.operand = operand;
        closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * The value returned by the NodeVisitor overload comes straight back to the caller.
     */
    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
