/*
 * Syntax-tree node for a DATE_PART call that keeps every token and both argument expressions, and
 * passes itself to a visitor in either form: the void visit, or the one that takes a parameter and
 * returns the visitor's result.
 */
package com.obletix;

public class DatePart implements SqlVisitable {
	public TokenNode functionName;
	public TokenNode openParen;
	public ExpressionNode firstArg;
	public TokenNode comma;
	public ExpressionNode secondArg;
	public TokenNode closeParen;
	public void accept(Visitor visitor)
	{
		visitor.visit(this);
	}
	public Object accept(NodeVisitor visitor,Object param)
	{
		return visitor.visit(this,param);
	}
	public DatePart( TokenNode functionName , TokenNode openParen , ExpressionNode firstArg , TokenNode comma , ExpressionNode secondArg , TokenNode closeParen )
	{
		this.functionName = functionName;
		this.openParen = openParen;
		this.firstArg = firstArg;
		this.comma = comma;
		this.secondArg = secondArg;
		this.closeParen = closeParen;
	}
	/**
	 * Builds the node from its two arguments alone, making the name, parenthesis and comma tokens,
	 * so code can produce the call without parsing text.
	 */
	public DatePart( ExpressionNode firstArg , ExpressionNode secondArg )
	{
		this.functionName = new TokenNode( "DATE_PART" );
		this.openParen = new TokenNode( "(" );
		this.firstArg = firstArg;
		this.comma = new TokenNode( "," );
		this.secondArg = secondArg;
		this.closeParen = new TokenNode( ")" );
	}
}
