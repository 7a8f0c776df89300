/*
 * Parse-tree node pairing a BEGIN keyword token with the statement it introduces.
 */
package com.obletix;

public class BeginStatement implements SqlVisitable
{
	public Token keyword;
	public ExpressionWrapper3 statement;
	
	public BeginStatement(Token keyword, ExpressionWrapper3 statement)
	{
		this.keyword = keyword;
		this.statement = statement;
	}
	/**
	 * Used when no source token exists; the synthesized BEGIN token has kind and positions -1.
	 */
	public BeginStatement(ExpressionWrapper3 statement)
	{
		keyword = new Token("BEGIN");
		this.statement = statement;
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
