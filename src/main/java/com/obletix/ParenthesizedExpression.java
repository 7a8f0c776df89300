/*
 * Parse-tree node for a parenthesized argument that follows an ExpressionWrapper3. It keeps the
 * parenthesis tokens so visitors can read or reprint the text.
 */
package com.obletix;

public class ParenthesizedExpression implements SqlVisitable {
	public ExpressionWrapper3 inner;
	public Token openParen;
	public ExpressionNode argument;
	public Token closeParen;
	
	public ParenthesizedExpression(
		ExpressionWrapper3 inner,
		Token openParen,
		ExpressionNode argument,
		Token closeParen
	) {
		this.inner = inner;
		this.openParen = openParen;
		this.argument = argument;
		this.closeParen = closeParen;
	}

	/**
	 * Creates the "(" and ")" tokens itself, so only the wrapper and the argument need to be
	 * supplied.
	 */
	public ParenthesizedExpression(
		ExpressionWrapper3 inner,
		ExpressionNode argument
	) {
		this.inner = inner;
		this.openParen = new Token("(");
		this.argument = argument;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(
		NodeVisitor visitor,
		Object arg
	) {
		return visitor.visit(this, arg);
	}
}
