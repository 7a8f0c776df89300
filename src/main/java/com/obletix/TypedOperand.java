/*
 * Parse-tree node pairing an operand expression with a data type given as a ColumnName. Both
 * accept methods pass the node to the visitor's matching visit overload.
 */
package com.obletix;

public class TypedOperand implements SqlNode {
	public Expression operand;
	public ColumnName dataType;

	public TypedOperand(Expression p_operand, ColumnName p_type) {
		operand = p_operand;
		dataType = p_type;
	}

	public void accept(Visitor p_visitor) {
		p_visitor.visit(this);
	}

	public Object accept(NodeVisitor p_visitor, Object p_ctx) {

		return p_visitor.visit(this, p_ctx);
	}
}
