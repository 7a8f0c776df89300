/*
 * Parse-tree node for COSH(argument), keeping the keyword and parenthesis tokens along with the
 * argument expression so visitors can read or print the call.
 */
package com.obletix;

public class CoshFunction implements SqlVisitable {
	public Token keyword;
	public Token openParen;
	public ExpressionNode argument;
	public Token closeParen;
	
	public CoshFunction(
		Token keyword,
		Token openParen,
		ExpressionNode argument,
		Token closeParen
	) {
		this.keyword = keyword;
		this.openParen = openParen;
		this.argument = argument;
		this.closeParen = closeParen;
	}

	/**
	 * Builds the COSH, "(" and ")" tokens itself, so only the argument needs to be supplied.
	 */
	public CoshFunction(
		ExpressionNode argument
	) {
		this.keyword = new Token("COSH");
		this.openParen = new Token("(");
		this.argument = argument;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Returns whatever the visitor's CoshFunction overload returns for arg.
	 */
	public Object accept(
		NodeVisitor visitor,
		Object arg
	) {
		return visitor.visit(this, arg);
	}
}
