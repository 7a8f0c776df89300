/*
 * Syntax-tree node for a SECOND call holding its name, its parentheses and its one argument, which
 * passes itself to either kind of visitor.
 */
package com.obletix;

public class SecondFunction implements SqlVisitable {
	public TokenNode functionName;
	public TokenNode openParen;
	public ExpressionNode argExpr;
	public TokenNode closeParen;
	public void accept(Visitor visitor)
	{
		visitor.visit(this);
	}
	public Object accept(NodeVisitor visitor,Object param)
	{
		return visitor.visit(this,param);
	}
	public SecondFunction( TokenNode functionName , TokenNode openParen , ExpressionNode argExpr , TokenNode closeParen )
	{
		this.functionName = functionName;
		this.openParen = openParen;
		this.argExpr = argExpr;
		this.closeParen = closeParen;
	}
	/**
	 * Builds the call from its argument alone, making the SECOND and parenthesis tokens.
	 */
	public SecondFunction( ExpressionNode argExpr )
	{
		this.functionName = new TokenNode( "SECOND" );
		this.openParen = new TokenNode( "(" );
		this.argExpr = argExpr;
		this.closeParen = new TokenNode( ")" );
	}
}
