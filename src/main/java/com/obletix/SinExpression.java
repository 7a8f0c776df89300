/*
 * Syntax-tree node for a SIN call over one argument expression, holding the keyword and
 * parenthesis tokens alongside the argument and dispatching to visitors through the two accept
 * methods.
 */
package com.obletix;

public class SinExpression 
  implements SqlNode 
{
    public Token keyword;
    public Token openParen;
    public ExpressionNode argument;
    public Token closeParen;
 
   public SinExpression(Token keyword, Token openParen, ExpressionNode argument, Token closeParen)
    {
        this.keyword = keyword;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }

    /**
     * Synthesizes "SIN", "(" and ")" tokens for a node built without parsed source.
     */
    public SinExpression(ExpressionNode argument)
    {
        this.keyword = new Token("SIN");
        this.openParen = new Token("(");
        this.argument = argument;
        this.closeParen = new Token(")");
    }
  
	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }

}
