/*
 * Pairs a wrapped node with a HavingClause held in the field named type; both accept methods
 * dispatch to the visitor overload for this class.
 */
package com.obletix;

public class TypedExpr implements SqlVisitable {
	
	public SqlNodeWrapper expr;
	public HavingClause type;
	
	public TypedExpr (SqlNodeWrapper expr, HavingClause type) {
		this.expr = expr;
		this.type = type;
	}
	
	@Override
	public void accept(Visitor visitor) {
		visitor.visit (this);
	}
	@Override
	public Object accept(NodeVisitor nv, Object arg) {
		return nv.visit (this, arg);
	}
}
