/*
 * Holds a parenthesized length as three tokens; the value between the parentheses is itself a
 * token, not an expression node.
 */
package com.obletix;

public class LengthSpec implements SqlNode {
	public Token openParen;
	public Token expression;
	public Token closeParen;
				
	public LengthSpec(Token openParen,Token expression,Token closeParen) {
		this.openParen= openParen;
		this.expression= expression;
		this.closeParen= closeParen;
	}

	public LengthSpec(Token expression) {
		// Only the parentheses are synthesized; the value token comes from the caller.
		this.openParen=new Token("(");
		this.expression= expression;
		this.closeParen=new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor,Object data) {
		return visitor.visit(this,data);
	}
}
