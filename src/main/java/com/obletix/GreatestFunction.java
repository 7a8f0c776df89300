/*
 * AST node for a GREATEST call. Unlike the single-argument function nodes, it holds an
 * ExpressionList of arguments between its parenthesis tokens, and it reaches visitors through
 * accept.
 */
package com.obletix;

/**
 * Lightweight AST node for a greatestFunction.
 */
public class GreatestFunction
  implements SqlNode
{
    public Token greatestName;
    public Token openParen;
    public ExpressionList argument;
    public Token closeParen;

    public GreatestFunction(Token greatestName,
                            Token openParen,
                            ExpressionList argument,
                            Token closeParen) {
        this.greatestName = greatestName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }
    /**
     * Creates the GREATEST and parenthesis tokens so only the list is needed; an empty list still
     * yields a node.
     */
    public GreatestFunction(ExpressionList argument) {
        this.greatestName = new Token("GREATEST");
        this.openParen = new Token("(");
        this.argument = argument;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Hands arg to the visitor's overload for this node and returns that overload's result
     * unchanged.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
