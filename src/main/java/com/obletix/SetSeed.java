/*
 * Syntax-tree node for a SETSEED call holding its name, its parentheses and the seed expression,
 * which passes itself to either kind of visitor.
 */
package com.obletix;

public class SetSeed implements SqlVisitable {
	public TokenNode functionName;
	public TokenNode openParen;
	public ExpressionNode seedExpr;
	public TokenNode closeParen;
	public void accept(Visitor visitor)
	{
		visitor.visit(this);
	}
	public Object accept(NodeVisitor visitor,Object param)
	{
		return visitor.visit(this,param);
	}
	public SetSeed( TokenNode functionName , TokenNode openParen , ExpressionNode seedExpr , TokenNode closeParen )
	{
		this.functionName = functionName;
		this.openParen = openParen;
		this.seedExpr = seedExpr;
		this.closeParen = closeParen;
	}
	/**
	 * Builds the call from the seed expression alone, making the SETSEED and parenthesis tokens.
	 */
	public SetSeed( ExpressionNode seedExpr )
	{
		this.functionName = new TokenNode( "SETSEED" );
		this.openParen = new TokenNode( "(" );
		this.seedExpr = seedExpr;
		this.closeParen = new TokenNode( ")" );
	}
}
