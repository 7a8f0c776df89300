/*
 * AST node pairing a target expression with its value pair, dispatched to visitors through accept.
 */
package com.obletix;

public class ValueNode2 implements SqlNode {
	
	public ExpressionWrapper3 target;
	public PairNode value;
	
	public ValueNode2(ExpressionWrapper3 target, PairNode value) {
		super();
		this.target = target;
		this.value = value;
	}
	
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object arg) {
		return v.visit(this, arg);
	}	
}
