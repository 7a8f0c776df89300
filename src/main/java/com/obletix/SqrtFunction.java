/*
 * Models a one-argument call as a syntax node that keeps its keyword and both parentheses as
 * tokens around the argument expression.
 */
package com.obletix;

public class SqrtFunction implements SqlNode {
	public Token sqrtKeyword;
	public Token openParen;
	public ExpressionNode argument;
	public Token closeParen;

	public SqrtFunction(Token sqrtKeyword, Token openParen, ExpressionNode argument, Token closeParen) {
		this.sqrtKeyword = sqrtKeyword;
		this.openParen = openParen;
		this.argument = argument;
		this.closeParen = closeParen;
	}

	/**
	 * Needs only the argument and creates the SQRT keyword and both parenthesis tokens itself.
	 */
	public SqrtFunction( ExpressionNode argument) {
		this.sqrtKeyword = new Token("SQRT");
		this.openParen = new Token("(");
		this.argument = argument;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
