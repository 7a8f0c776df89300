/*
 * Syntax-tree node for a LENGTH call: keyword, parentheses and one argument; accept hands the node
 * to the visitor's matching visit overload.
 */
package com.obletix;

public class LengthFunction implements SqlNode {

	public Token keyword;
	public Token openParen;
	public ExpressionNode argument;
	public Token closeParen;

	public LengthFunction(Token left, Token right, ExpressionNode argument, Token afterClause) {

		this.keyword = left;
		this.openParen = right;
		this.argument = argument;
		this.closeParen = afterClause;
	}

	/**
	 * Creates the keyword and parenthesis tokens itself, for callers holding only the argument.
	 */
	public LengthFunction(ExpressionNode argument) {

		this.keyword = new Token("LENGTH"); 
		this.openParen = new Token("("); 
		this.argument = argument;
		this.closeParen = new Token(")"); 
	}


	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
