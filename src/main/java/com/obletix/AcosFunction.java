/*
 * AST node for an ACOS call, kept as the keyword token, the parentheses tokens and one argument
 * expression. Visitors reach it by double dispatch through accept.
 */
package com.obletix;

/**
 * Lightweight AST node for an acosFunction.
 */
public class AcosFunction
  implements SqlNode
{
    public Token acosName;
    public Token openParen;
    public ExpressionNode argument;
    public Token closeParen;

    public AcosFunction(Token acosName,
                        Token openParen,
                        ExpressionNode argument,
                        Token closeParen) {
        this.acosName = acosName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }
    /**
     * Builds the ACOS, "(" and ")" tokens itself, so code that creates the node needs only its
     * argument.
     */
    public AcosFunction(ExpressionNode argument) {
        this.acosName = new Token("ACOS");
        this.openParen = new Token("(");
        this.argument = argument;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Passes arg through and returns whatever the visitor's overload for this node type returns.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
