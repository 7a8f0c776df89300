/*
 * Models a two-argument call as a syntax node that keeps its keyword, parentheses and comma as
 * tokens beside the y argument and the x argument. Both accept methods dispatch straight back to
 * the visitor.
 */
package com.obletix;

public class Atan2Function implements SqlNode {
	public Token atan2Keyword;
	public Token openParen;
	public ExpressionNode yArgument;
	public Token comma;
	public ExpressionNode xArgument;
	public Token closeParen;

	public Atan2Function( Token atan2Keyword, Token openParen, ExpressionNode yArgument, Token comma, ExpressionNode xArgument, Token closeParen) {
		this.atan2Keyword = atan2Keyword;
		this.openParen = openParen;
		this.yArgument = yArgument;
		this.comma = comma;
		this. xArgument =  xArgument;
		this.closeParen = closeParen;
	}

	/**
	 * Needs only the two arguments and creates the ATN2 keyword and punctuation tokens itself; y
	 * still comes before x.
	 */
	public Atan2Function( ExpressionNode yArgument,  ExpressionNode xArgument) {
		this.atan2Keyword = new Token("ATN2");
		this.openParen = new Token("(");
		this.yArgument = yArgument;
		this.comma = new Token(",");
		this. xArgument =  xArgument;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
