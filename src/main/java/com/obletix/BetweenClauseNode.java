/*
 * Represents value BETWEEN lower AND upper, keeping both keyword tokens and the two bounds, each a
 * BinaryCondition, so a visitor can read or print the range test.
 */
package com.obletix;

public class BetweenClauseNode implements SqlNode {
	public Expression value;
	public Token betweenKeyword;
	public BinaryCondition lower;
	public Token andKeyword;
	public BinaryCondition upper;

	public BetweenClauseNode(Expression value,Token betweenKeyword,BinaryCondition lower,Token andKeyword,BinaryCondition upper) {
		this.value= value;
		this.betweenKeyword= betweenKeyword;
		this.lower= lower;
		this.andKeyword= andKeyword;
		this.upper= upper;
	}

	/**
	 * Création de jetons BETWEEN
	 *
	 **/
	public BetweenClauseNode(Expression value,BinaryCondition lower,BinaryCondition upper) {
		this.value= value;
		// Only the keywords are made here; the value and both bounds come from the caller.
		this.betweenKeyword=new Token("BETWEEN");
		this.lower= lower;
		this.andKeyword=new Token("AND");
		this.upper= upper;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor,Object data) {
		return visitor.visit(this,data);
	}
}
