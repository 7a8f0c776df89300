/*
 * Represents KEY followed by a parenthesized Subquery, which is stored in the field named column.
 */
package com.obletix;

public class KeyClause implements SqlNode {
	public Token keyword;
	public Token openParen;
	public Subquery column;
	public Token closeParen;
				
	public KeyClause(Token keyword,Token openParen,Subquery column,Token closeParen) {
		this.keyword= keyword;
		this.openParen= openParen;
		this.column= column;
		this.closeParen= closeParen;
	}

	public KeyClause(Subquery column) {
		// Builds the KEY keyword and the parentheses from text around a subquery supplied by the
		// caller.
		this.keyword=new Token("KEY");
		this.openParen=new Token("(");
		this.column= column;
		this.closeParen=new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor,Object data) {
		return visitor.visit(this,data);
	}
}
