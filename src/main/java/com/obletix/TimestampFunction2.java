/*
 * Parse-tree node for a TIMESTAMP call with one argument expression. It keeps the keyword and
 * parenthesis tokens. The one-argument constructor makes those tokens itself, and both accept
 * methods pass the node back to the visitor's matching visit overload.
 */
package com.obletix;

public class TimestampFunction2 implements SqlNode {
	public TokenNode keyword, openParen, closeParen;
	public ExpressionNode argument;

	public TimestampFunction2(TokenNode p_keyword,
		TokenNode p_openParen, ExpressionNode p_argument,
		TokenNode p_closeParen)
	{
		keyword = p_keyword;
		openParen = p_openParen;
		argument = p_argument;
		closeParen = p_closeParen;
	}

	public TimestampFunction2(ExpressionNode p_argument) {

		keyword = new TokenNode("TIMESTAMP");
		openParen = new TokenNode("(");
		argument = p_argument;
		closeParen = new TokenNode(")");
	}

	public void accept(Visitor p_visitor) {

		p_visitor.visit(this);
	}

	public Object accept(NodeVisitor p_visitor, Object p_ctx) {

		return p_visitor.visit(this, p_ctx);
	}
}
