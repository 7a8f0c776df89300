/*
 * Parse-tree node that wraps one ExpressionWrapper3 and hands itself to a visitor's matching
 * overload.
 */
package com.obletix;

public class NegatedComparisonNode implements SqlVisitable {
	public ExpressionWrapper3 inner;
	
	public NegatedComparisonNode(
		ExpressionWrapper3 inner
	) {
		this.inner = inner;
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
