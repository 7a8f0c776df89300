/*
 * Parse-tree node wrapping a subquery between its open and close parenthesis tokens, so visitors
 * can still reach the parentheses.
 */
package com.obletix;

public class ParenthesizedExpression3 implements SqlVisitable
{
	public Token openParen;
	public Subquery expression;
	public Token closeParen;

	public ParenthesizedExpression3(Token openParen, Subquery expression, Token closeParen)
	{
		this.openParen = openParen;
		this.expression = expression;
		this.closeParen = closeParen;
	}
	/**
	 * Synthesizes both parenthesis tokens, with kind and positions -1.
	 */
	public ParenthesizedExpression3(Subquery expression)
	{
		openParen = new Token("(");
		this.expression = expression;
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
