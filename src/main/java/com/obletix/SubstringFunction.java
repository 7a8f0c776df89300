/*
 * Syntax-tree node for SUBSTRING, keeping the source expression, start and length alongside the
 * keyword and parenthesis tokens so a visitor can reproduce or evaluate the call.
 */
package com.obletix;

public class SubstringFunction implements SqlNode {

	public Token keyword;
	public Token openParen;
	public ExpressionNode source;
	public Expression start;
	public Expression length;
	public Token closeParen;

	public SubstringFunction(Token left, Token right, ExpressionNode source, Expression start, Expression length, Token closeParen) {

		this.keyword = left;
		this.openParen = right;
		this.source = source;
		this.start = start;
		this.length = length;
		this.closeParen = closeParen;
	}

	/**
	 * Supplies the SUBSTRING and parenthesis tokens itself; start and length are stored as given.
	 */
	public SubstringFunction(ExpressionNode source, Expression start, Expression length) {

		this.keyword = new Token("SUBSTRING"); 
		this.openParen = new Token("("); 
		this.source = source;
		this.start = start;
		this.length = length;
		this.closeParen = new Token(")"); 
	}


	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
