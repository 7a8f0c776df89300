/*
 * Models a filter clause as a WHERE keyword token followed by a condition node.
 */
package com.obletix;

public class WhereClause implements SqlNode {
	public Token whereKeyword;
	public SelectNode condition;
	
	public WhereClause(Token whereKeyword, SelectNode expr) {
		this.whereKeyword = whereKeyword;
		this.condition = expr;
	}
	
	/**
	 * Needs only the condition and creates the WHERE token itself.
	 */
	public WhereClause(SelectNode expr) {
		this.whereKeyword = new Token("WHERE");
		this.condition = expr;
	}

	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
