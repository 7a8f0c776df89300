/*
 * Models a clause that pairs a TO keyword token with a target expression, visited through either
 * accept overload.
 */
package com.obletix;

public class ToClause2 implements SqlNode {
	
	public Token toKeyword;
	public ExpressionWrapper3 target;
	

	public ToClause2(Token to, ExpressionWrapper3 target) {
		this.toKeyword = to;
		this.target = target;
	}


	/**
	 * Needs only the target and creates the TO token itself.
	 */
	public ToClause2(ExpressionWrapper3 target) {
		this.toKeyword = new Token("TO");
		this.target = target;
	}


	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
