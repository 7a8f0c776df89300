/*
 * Holds the parsed form of an AGE call as its keyword, parentheses, a date expression and a
 * reference expression, kept as tokens and child nodes so that visitors can walk or rewrite the
 * call.
 */
package com.obletix;

public class AgeExpr implements SqlNode {
	public Token ageKeyword;
	public Token openParen;
	public ExpressionNode date;
	public Expression reference;
	public Token closeParen;

	public AgeExpr(Token ageKeyword,Token openParen,ExpressionNode date,Expression reference,Token closeParen) {
		this.ageKeyword= ageKeyword;
		this.openParen= openParen;
		this.date= date;
		this.reference= reference;
		this.closeParen= closeParen;
	}

	/**
	 * Création de jetons AGE
	 *
	 **/
	public AgeExpr(ExpressionNode date,Expression reference) {
		// Tokens are built here from their text alone, so the node can be made in code without a
		// parser; the caller supplies both operands.
		this.ageKeyword=new Token("AGE");
		this.openParen=new Token("(");
		this.date= date;
		this.reference= reference;
		this.closeParen=new Token(")");
	}

	public void accept(Visitor visitor)	{
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor, Object data) {
		return visitor.visit(this,data);
	}
}
