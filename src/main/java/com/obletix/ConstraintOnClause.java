/*
 * SqlNode holding two keyword tokens and a constraint wrapper; accept hands the node to a Visitor,
 * or to a NodeVisitor and returns its result.
 */
package com.obletix;

public class ConstraintOnClause implements SqlNode {
	public Token constraintsName, onName;
	public NodeWrapper constraint;

	public ConstraintOnClause(Token constraintsName, Token onName, NodeWrapper constraint) {
		this.constraintsName = constraintsName;
		this.onName = onName;
		this.constraint = constraint;
	}

	/**
	 * Fills both tokens with the fixed texts CONSTRAINTS and ON.
	 */
	public ConstraintOnClause(NodeWrapper constraint) {
		this.constraintsName = new Token("CONSTRAINTS");
		this.onName = new Token("ON");
		this.constraint = constraint;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	public Object accept(NodeVisitor visitor, Object o) {
		return visitor.visit(this, o);
	}

}
