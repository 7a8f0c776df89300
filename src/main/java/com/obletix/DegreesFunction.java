/*
 * Represents a one-argument DEGREES call as a syntax-tree node holding the name token, parentheses
 * and argument, dispatched to either visitor style.
 */
package com.obletix;

public class DegreesFunction implements SqlNode {
	public Token functionName;
	public Token openParen;
	public ExpressionNode argument;
	public Token closeParen;

	public DegreesFunction(Token functionName, Token openParen, ExpressionNode argument, Token closeParen) {
		this.functionName = functionName;
		this.openParen = openParen;
		this.argument = argument;
		this.closeParen = closeParen;
	}

	/**
	 * Makes the DEGREES and parenthesis tokens itself, so only the argument expression is
	 * supplied.
	 */
	public DegreesFunction(ExpressionNode argument) {
		this.functionName = new Token("DEGREES");
		this.openParen = new Token("(");
		this.argument = argument;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor nodeVisitor, Object obj) {
		return nodeVisitor.visit(this, obj);
	}
}
