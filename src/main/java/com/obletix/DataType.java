/*
 * Syntax-tree node for a data type name with an argument expression, keeping the surrounding
 * parenthesis tokens; visitors reach it through the two accept methods.
 */
package com.obletix;

public class DataType 
  implements SqlNode 
{ 
    public Token openParen;
    public Token name;
    public Expression arguments;
    public Token closeParen;
  
    public DataType(Token openParen, Token name, Expression arguments, Token closeParen)
    {
        this.openParen = openParen;
        this.name = name;
        this.arguments = arguments;
        this.closeParen = closeParen;
    }

    /**
     * Builds the node when no source tokens exist, creating fresh "(" and ")" tokens in place of
     * parsed ones.
     */
    public DataType(Token name, Expression arguments)
    {
        this.openParen = new Token("(");
        this.name = name;
        this.arguments = arguments;
        this.closeParen = new Token(")");
    }
  
	public void accept(Visitor v) { v.visit(this); }
	/**
	 * Returns whatever the NodeVisitor's overload for DataType returns, passing arg through
	 * unchanged.
	 */
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
