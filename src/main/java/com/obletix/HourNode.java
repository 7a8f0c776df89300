/*
 * Syntax-tree node for an HOUR call: the keyword, the two parenthesis tokens and the
 * ExpressionNode argument between them.
 */
package com.obletix;

public class HourNode implements SqlVisitable{

	public Token keyword;
	public Token open;
	public ExpressionNode expression;
	public Token close;

	public HourNode(Token keyword, Token open, ExpressionNode expression, Token close)
	{
		this.keyword = keyword;
		this.open = open;
		this.expression = expression;
		this.close = close;
	}
	
	/**
	 * Builds fresh HOUR and parenthesis tokens around the given argument when no parsed tokens are
	 * available.
	 */
	public HourNode(ExpressionNode expression){
		  this.keyword = new Token("HOUR");
		  this.open = new Token("(");
		  this.expression = expression;
		  this.close = new Token(")");
		}
	
	public void accept(Visitor v)
	{
		v.visit(this);
	}
                 
	public Object accept(NodeVisitor visitor, Object obj)
	{
		return visitor.visit(this, obj);
	}

		  
}
