/*
 * Parse-tree node for an update holding a wrapped table, an expression and an operand pair named
 * dataType.
 */
package com.obletix;

public class UpdateStatement implements SqlVisitable
{
	public ExpressionWrapper3 table;
	public Expression expression;
	public OperandPair dataType;

	public UpdateStatement(
		ExpressionWrapper3 table,
		Expression expression,
		OperandPair dataType)
	{
		this.table = table;
		this.expression = expression;
		this.dataType = dataType;
	}

	/**
	 * Double dispatch: the call resolves to the visitor's overload for UpdateStatement.
	 */
	public void accept(Visitor v)
	{
		v.visit(this);
	}
	public Object accept(NodeVisitor v, Object o)
	{
		return v.visit(this, o);
	}
}
