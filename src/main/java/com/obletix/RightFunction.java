/*
 * Parse-tree node for RIGHT(firstArg, secondArg), keeping the keyword, parenthesis and comma
 * tokens with both argument expressions so visitors can read or reprint the call.
 */
package com.obletix;

public class RightFunction implements SqlVisitable {
	public Token rightToken;
	public Token openParen;
	public ExpressionNode firstArg;
	public Token comma;
	public ExpressionNode secondArg;
	public Token closeParen;
	
	public RightFunction(
		Token rightToken,
		Token openParen,
		ExpressionNode firstArg,
		Token comma,
		ExpressionNode secondArg,
		Token closeParen
	) {
		this.rightToken = rightToken;
		this.openParen = openParen;
		this.firstArg = firstArg;
		this.comma = comma;
		this.secondArg = secondArg;
		this.closeParen = closeParen;
	}

	/**
	 * Creates the RIGHT, "(", "," and ")" tokens itself, so only the two arguments need to be
	 * supplied.
	 */
	public RightFunction(
		ExpressionNode firstArg,
		ExpressionNode secondArg
	) {
		this.rightToken = new Token("RIGHT");
		this.openParen = new Token("(");
		this.firstArg = firstArg;
		this.comma = new Token(",");
		this.secondArg = secondArg;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Returns whatever the visitor's RightFunction overload returns for arg.
	 */
	public Object accept(
		NodeVisitor visitor,
		Object arg
	) {
		return visitor.visit(this, arg);
	}
}
