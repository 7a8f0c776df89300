/*
 * SqlNode holding one TypeTag that passes itself to either visitor kind, returning the
 * NodeVisitor's result.
 */
package com.obletix;

public class WrappedExpression implements SqlNode {
	public TypeTag expression;

	public WrappedExpression(TypeTag expression) {
		this.expression = expression;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	public Object accept(NodeVisitor visitor, Object o) {
		return visitor.visit(this, o);
	}
}
