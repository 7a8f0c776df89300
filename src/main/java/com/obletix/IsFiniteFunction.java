/*
 * AST node for an ISFINITE call, holding its keyword token, the parentheses tokens and a single
 * argument expression. Visitors reach it by double dispatch through either accept method.
 */
package com.obletix;

/**
 * Lightweight AST node for an isFiniteFunction.
 */
public class IsFiniteFunction
  implements SqlNode
{
    public Token isFiniteName;
    public Token openParen;
    public ExpressionNode argument;
    public Token closeParen;

    public IsFiniteFunction(Token isFiniteName,
                            Token openParen,
                            ExpressionNode argument,
                            Token closeParen) {
        this.isFiniteName = isFiniteName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }
    /**
     * Synthesizes the ISFINITE, "(" and ")" tokens, so a node made in code needs only the argument
     * expression.
     */
    public IsFiniteFunction(ExpressionNode argument) {
        this.isFiniteName = new Token("ISFINITE");
        this.openParen = new Token("(");
        this.argument = argument;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns the value produced by the visitor's overload for this node, with arg passed through.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
