/*
 * Represents a two-argument POWER call as a syntax-tree node holding the keyword, parentheses,
 * comma, base and exponent, dispatched to either visitor style.
 */
package com.obletix;

public class PowerFunction implements SqlNode {
	public Token keyword;
	public Token openParen;
	public ExpressionNode base;
	public Token comma;
	public ExpressionNode exponent;
	public Token closeParen;

	public PowerFunction(Token keyword, Token openParen, ExpressionNode base, Token comma, ExpressionNode exponent,
			Token closeParen) {
		this.keyword = keyword;
		this.openParen = openParen;
		this.base = base;
		this.comma = comma;
		this.exponent = exponent;
		this.closeParen = closeParen;
	}

	/**
	 * Makes the POWER, parenthesis and comma tokens itself, so callers supply only the base and
	 * exponent.
	 */
	public PowerFunction(ExpressionNode base, ExpressionNode exponent) {
		this.keyword = new Token("POWER");
		this.openParen = new Token("(");
		this.base = base;
		this.comma = new Token(",");
		this.exponent = exponent;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor nodeVisitor, Object obj) {
		return nodeVisitor.visit(this, obj);
	}
}
