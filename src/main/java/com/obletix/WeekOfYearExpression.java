/*
 * Syntax node for a WEEKOFYEAR call that keeps the function name, both parentheses and the
 * argument as separate tokens. Visitors reach it through the two accept overloads, which call the
 * matching visit method.
 */
package com.obletix;

public class WeekOfYearExpression
    implements SqlNode
{
    public Token functionName;
    public Token openParen;
    public ExpressionNode argument;
    public Token closeParen;

    public WeekOfYearExpression(Token functionName, Token openParen, ExpressionNode argument, Token closeParen) {
        super();
        this.functionName = functionName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }

    /**
     * Builds the node from the argument alone, creating the name and parenthesis tokens from fixed
     * text.
     */
    public WeekOfYearExpression(ExpressionNode argument) {
        super();
        this.functionName = new Token("WEEKOFYEAR");
        this.openParen = new Token("(");
        this.argument = argument;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object _void_) {
        return v.visit(this, _void_);
    }

}
