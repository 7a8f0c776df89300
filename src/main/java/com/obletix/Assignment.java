/*
 * Pairs a column expression with the value assigned to it as a syntax tree node, dispatching
 * either visitor type back to itself.
 */
package com.obletix;

public class Assignment implements SqlNode {
	public ExpressionWrapper2 column;
	public HavingClause value;

	public Assignment(ExpressionWrapper2 column, HavingClause value){
		this.column = column;
		this.value = value;
	}

	public void accept(Visitor v){
		v.visit(this);
	}

	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
