/*
 * Parse-tree node for a LEAST call over an expression list that keeps its name and parenthesis
 * tokens and passes itself to either kind of visitor.
 */
package com.obletix;

public class LeastFunction implements SqlNode
{
	public Token name;
	public Token openParen;
	public ExpressionList argument;
	public Token closeParen;
	
	public LeastFunction( Token name, Token openParen, ExpressionList argument, Token closeParen )
	{
		this.name = name;
		this.openParen = openParen;
		this.argument = argument;
		this.closeParen = closeParen;
	}

	/**
	 * Takes only the argument list and makes fresh LEAST and parenthesis tokens.
	 */
	public LeastFunction( ExpressionList argument )
	{
		this.name = new Token( "LEAST" );
		this.openParen = new Token( "(" );
		this.argument = argument;
		this.closeParen = new Token( ")" );
	}

	public void accept( Visitor v )
	{
		v.visit( this );
	}

	public Object accept( NodeVisitor v, Object arg )
	{
		return v.visit( this, arg );
	}
}
