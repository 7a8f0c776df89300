/*
 * AST node for a LOWER call, holding its keyword token, the parentheses tokens and one argument
 * expression. Visitors reach it by double dispatch through accept.
 */
package com.obletix;

/**
 * Lightweight AST node for a lowerFunction.
 */
public class LowerFunction
  implements SqlNode
{
    public Token lowerName;
    public Token openParen;
    public ExpressionNode argument;
    public Token closeParen;

    public LowerFunction(Token lowerName,
                         Token openParen,
                         ExpressionNode argument,
                         Token closeParen) {
        this.lowerName = lowerName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }
    /**
     * Creates the LOWER, "(" and ")" tokens itself, so only the argument has to be supplied.
     */
    public LowerFunction(ExpressionNode argument) {
        this.lowerName = new Token("LOWER");
        this.openParen = new Token("(");
        this.argument = argument;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns the visitor's result for this node, with arg forwarded as given.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
