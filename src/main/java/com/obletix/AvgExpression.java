/*
 * Parse-tree node for an AVG call holding its keyword, parenthesis tokens, argument and option;
 * visitors reach it through the two accept methods.
 */
package com.obletix;

public class AvgExpression implements SqlVisitable
{
	public Token keyword;
	public Token openParen;
	public Expression argument;
	public ExpressionNode option;
	public Token closeParen;
	
	public AvgExpression(	Token keyword, Token openParen,
		Expression argument, ExpressionNode option, Token closeParen)
	{
		this.keyword = keyword;
		this.openParen = openParen;
		this.argument = argument;
		this.option = option;
		this.closeParen = closeParen;
	}
	/**
	 * Synthesizes the AVG and parenthesis tokens, whose kind and positions are all -1, for nodes
	 * built without source text.
	 */
	public AvgExpression(	Expression argument, ExpressionNode option)
	{
		keyword = new Token("AVG");
		openParen = new Token("(");
		this.argument = argument;
		this.option = option;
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
