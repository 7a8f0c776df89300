/*
 * A syntax-tree node holding only the STATEMENTS keyword token, dispatched to visitors in the same
 * way as the other nodes.
 */
package com.obletix;

public class StatementsNode implements SqlNode {
	public Token statements;

	public StatementsNode(Token statements)	{
		this.statements= statements;
	}

	/**
	 * Création de jetons STATEMENTS
	 *
	 **/
	public StatementsNode()	{
		// The token is made from text when no parsed token is supplied.
		this.statements=new Token("STATEMENTS");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor, Object data) {
		return visitor.visit(this,data);
	}
}
