package com.obletix;

/**
 * Holds a wrapper, an expression and an assignment; visitors decide which of them are used.
 */
public class ConstraintNode implements SqlVisitable{

	public ExpressionWrapper3 wrapper;
	public Expression expression;
	public AssignmentStatement assignment;

	public ConstraintNode(ExpressionWrapper3 wrapper, Expression expression, AssignmentStatement assignment)
	{
		this.wrapper = wrapper;
		this.expression = expression;
		this.assignment = assignment;
	}

	public void accept(Visitor v)
	{
		v.visit(this);
	}


	public Object accept(NodeVisitor visitor, Object obj)
	{
		return visitor.visit(this, obj);
	}


}
