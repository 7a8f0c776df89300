/*
 * Parse-tree node holding a single quote-mark token and nothing else.
 */
package com.obletix;

public class QuotedLiteral3 implements SqlVisitable
{
	public Token quote;
	
	public QuotedLiteral3(Token quote)
	{
		this.quote = quote;
	}
	/**
	 * Defaults to a synthetic single-quote token.
	 */
	public QuotedLiteral3()
	{
		quote = new Token("'");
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
