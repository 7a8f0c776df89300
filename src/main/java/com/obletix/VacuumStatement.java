/*
 * Syntax-tree node for VACUUM holding source and target expressions; accept dispatches to the
 * visitor's overload for this type.
 */
package com.obletix;

public class VacuumStatement implements SqlNode {

	public Token keyword;
	public Expression source;
	public Expression target;

	public VacuumStatement(Token left, Expression source, Expression target) {

		this.keyword = left;
		this.source = source;
		this.target = target;
	}

	/**
	 * Supplies the VACUUM keyword token itself.
	 */
	public VacuumStatement(Expression source, Expression target) {

		this.keyword = new Token("VACUUM"); 
		this.source = source;
		this.target = target;
	}


	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
