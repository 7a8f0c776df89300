/*
 * Represents a two-argument DECODE call as a syntax-tree node holding the keyword, parentheses,
 * comma and both argument expressions, dispatched to either visitor style.
 */
package com.obletix;

public class DecodeFunction implements SqlNode {
	public Token keyword;
	public Token openParen;
	public ExpressionNode first;
	public Token comma;
	public ExpressionNode second;
	public Token closeParen;

	public DecodeFunction(Token keyword, Token openParen, ExpressionNode first, Token comma, ExpressionNode second,
			Token closeParen) {
		this.keyword = keyword;
		this.openParen = openParen;
		this.first = first;
		this.comma = comma;
		this.second = second;
		this.closeParen = closeParen;
	}

	/**
	 * Makes the DECODE, parenthesis and comma tokens itself, so callers supply only the two
	 * arguments, in order.
	 */
	public DecodeFunction(ExpressionNode first, ExpressionNode second) {
		this.keyword = new Token("DECODE");
		this.openParen = new Token("(");
		this.first = first;
		this.comma = new Token(",");
		this.second = second;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor nodeVisitor, Object obj) {
		return nodeVisitor.visit(this, obj);
	}
}
