/*
 * Parse-tree node for a one-argument RADIANS call. It keeps the keyword, parenthesis and operand
 * tokens so the call can be printed again, and passes itself to whichever visitor kind is walking
 * the tree.
 */
package com.obletix;

public class RadiansExpr implements SqlVisitable
{

    public Token functionToken;

    public Token openParen;

    public ExpressionNode operand;

    public Token closeParen;


    public RadiansExpr(Token functionToken, Token openParen,
                       ExpressionNode operand, Token closeParen)
    {

        this.functionToken = functionToken;

        this.openParen = openParen;

        this.operand = operand;

        this.closeParen = closeParen;

    }

    /**
     * Builds the keyword and parenthesis tokens itself, so a rewrite needs only the operand to
     * make RADIANS(x).
     */
    public RadiansExpr(ExpressionNode operand)
    {

        functionToken = new Token("RADIANS");

        openParen = new Token("(");

        this.operand = operand;

        closeParen = new Token(")");

    }

    public void accept(Visitor visitor)
    {

        visitor.visit(this);

    }

    /**
     * The NodeVisitor result is passed back unchanged.
     */
    public Object accept(final NodeVisitor visitor, Object arg)
    {

        return visitor.visit(this, arg);

    }

}
