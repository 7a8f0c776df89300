/*
 * Parse-tree node pairing an AliasedColumn, stored as expression, with a HavingClause, stored as
 * alias, for visitors to read.
 */
package com.obletix;

public class PairNode implements SqlVisitable {
	public AliasedColumn expression;
	public HavingClause alias;
	
	public PairNode(
		AliasedColumn expression,
		HavingClause alias
	) {
		this.expression = expression;
		this.alias = alias;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(
		NodeVisitor visitor,
		Object arg
	) {
		return visitor.visit(this, arg);
	}
}
