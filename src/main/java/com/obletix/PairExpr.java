/*
 * Represents a two-argument parenthesized form led by an ExpressionWrapper3: the wrapper, then the
 * left and right expressions between parentheses, separated by a comma.
 */
package com.obletix;

public class PairExpr implements SqlNode {
	public ExpressionWrapper3 wrapper;
	public Token openParen;
	public ExpressionNode left;
	public Token comma;
	public ExpressionNode right;
	public Token closeParen;
				
	public PairExpr(ExpressionWrapper3 wrapper,Token openParen,ExpressionNode left,Token comma,ExpressionNode right,Token closeParen) {
		this.wrapper= wrapper;
		this.openParen= openParen;
		this.left= left;
		this.comma= comma;
		this.right= right;
		this.closeParen= closeParen;
	}

	/**
	 * Unlike the keyword nodes, no leading token is made here; the caller passes the wrapper, and
	 * only the parentheses and comma are built from text.
	 */
	public PairExpr(ExpressionWrapper3 wrapper,ExpressionNode left,ExpressionNode right) {
		this.wrapper= wrapper;
		this.openParen=new Token("(");
		this.left= left;
		this.comma=new Token(",");
		this.right= right;
		this.closeParen=new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor,Object data) {
		return visitor.visit(this,data);
	}
}
