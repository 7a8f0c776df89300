/*
 * Parse-tree node for a QUOTE_IDENT call with one argument expression. It keeps the keyword and
 * parenthesis tokens. The one-argument constructor makes those tokens itself, and both accept
 * methods pass the node back to the visitor's matching visit overload.
 */
package com.obletix;

public class QuoteIdentFunction implements SqlNode {
	public TokenNode keyword, openParen, closeParen;
	public ExpressionNode argument;

	public QuoteIdentFunction(TokenNode p_keyword,
		TokenNode p_openParen, ExpressionNode p_argument,
		TokenNode p_closeParen)
	{
		keyword = p_keyword;
		openParen = p_openParen;
		argument = p_argument;
		closeParen = p_closeParen;
	}

	public QuoteIdentFunction(ExpressionNode p_argument) {

		keyword = new TokenNode("QUOTE_IDENT");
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
