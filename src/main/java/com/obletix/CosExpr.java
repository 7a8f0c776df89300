/*
 * Parse-tree node for a COS call with one argument; the one-argument constructor makes new keyword
 * and parenthesis tokens, and both accept methods dispatch to the visitor's overload for this
 * type.
 */
package com.obletix;

public class CosExpr implements SqlNode {
	public Token keyword;
	public Token openParen;
	public ExpressionNode arg;
	public Token closeParen;

	public CosExpr(Token keyword, Token openParen, ExpressionNode arg, Token closeParen) {
		this.keyword = keyword;
		this.openParen = openParen;
		this.arg = arg;
		this.closeParen = closeParen;
	}

	public CosExpr(ExpressionNode arg) {
		this.keyword = new Token("COS");
		this.openParen = new Token("(");
		this.arg = arg;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor, Object arg) {
		return visitor.visit(this, arg);
	}
}
