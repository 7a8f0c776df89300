/*
 * Parse-tree node for an OCTET_LENGTH call on one expression that keeps its name and parenthesis
 * tokens and passes itself to either kind of visitor.
 */
package com.obletix;

public class OctetLengthFunction implements SqlNode
{
	public Token name;
	public Token openParen;
	public ExpressionNode value;
	public Token closeParen;
	
	public OctetLengthFunction( Token name, Token openParen, ExpressionNode value, Token closeParen )
	{
		this.name = name;
		this.openParen = openParen;
		this.value = value;
		this.closeParen = closeParen;
	}

	/**
	 * Takes only the operand and makes fresh OCTET_LENGTH and parenthesis tokens.
	 */
	public OctetLengthFunction( ExpressionNode value )
	{
		this.name = new Token( "OCTET_LENGTH" );
		this.openParen = new Token( "(" );
		this.value = value;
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
