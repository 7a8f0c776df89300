/*
 * Parse-tree node holding only a DATABASE keyword token and a closing-parenthesis token, with no
 * operands.
 */
package com.obletix;

public class DatabaseStatement implements SqlVisitable
{
	public Token keyword;
	public Token closeParen;

	public DatabaseStatement(Token keyword, Token closeParen)
	{
		this.keyword = keyword;
		this.closeParen = closeParen;
	}
	/**
	 * Synthesizes both tokens, each with kind and positions -1.
	 */
	public DatabaseStatement()
	{
		keyword = new Token("DATABASE");
		closeParen = new Token(")");
	}

	public void accept(Visitor v)
	{
		v.visit(this); 
	}
	public Object accept(NodeVisitor v, Object o)
	{
		return v.visit(this, o);
	}
}
