/*
 * Syntax node for a DAYOFMONTH call, holding the function-name token, the two parenthesis tokens
 * and the argument expression. The one-argument constructor makes the three tokens itself from
 * fixed text, and both accept overloads dispatch to the visitor's visit method for this class.
 */
package com.obletix;

public class DayOfMonthFunction implements SqlVisitable{

    public TokenNode functionName;
    public TokenNode openParen;
    public ExpressionNode argument;
    public TokenNode closeParen;

    public DayOfMonthFunction(TokenNode functionName, TokenNode openParen, ExpressionNode argument, TokenNode closeParen) {
        this.functionName = functionName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }

    public DayOfMonthFunction(ExpressionNode argument) {

        this.functionName = new TokenNode("DAYOFMONTH");
        this.openParen = new TokenNode("(");
        this.argument = argument;
        this.closeParen = new TokenNode(")");

    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(NodeVisitor visitable, Object arg) {
        return visitable.visit(this,arg);
    }
}
