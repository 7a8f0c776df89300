/*
 * AST node for a keyword followed by a parenthesised expression, keeping each token so the clause
 * can be reproduced; visitors reach it through the two accept methods.
 */
package com.obletix;

public class BracketedClause implements SqlNode {
	public Token keyword;
	public Token openParen;
	public ExpressionNode body;
	public Token closeParen;
	
	public BracketedClause(Token keyword, Token openParen, ExpressionNode body, Token closeParen) {
		super();
		this.keyword = keyword;
		this.openParen = openParen;
		this.body = body;
		this.closeParen = closeParen;
	}
			
	/**
	 * Builds the clause around an existing expression, creating the keyword and both parenthesis
	 * tokens itself.
	 */
	public BracketedClause(ExpressionNode body) {
		super();
		this.keyword = new Token("LN");
		this.openParen = new Token("(");
		this.body = body;
		this.closeParen = new Token(")");
	}
	
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object arg) {
		return v.visit(this, arg);
	}	
}
