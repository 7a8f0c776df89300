/*
 * Syntax-tree node grouping an ExpressionWrapper3, an Expression and an AssignmentStatement, two
 * of which can also be reached under a second field name.
 */
package com.obletix;

public class ConstraintNode implements SqlVisitable{

	public ExpressionWrapper3 wrapper;
	public Expression expression;
	public AssignmentStatement assignment;
	/** The names AlterTableStatement reads the keyword and the column change under. */
	public ExpressionWrapper3 keyword;
	public AssignmentStatement constraint;

	public ConstraintNode(ExpressionWrapper3 wrapper, Expression expression, AssignmentStatement assignment)
	{
		this.wrapper = wrapper;
		this.expression = expression;
		this.assignment = assignment;
		// keyword and constraint share their objects with wrapper and assignment. Changes inside
		// those objects show under both names, but reassigning one field later leaves its twin on
		// the old object.
		this.keyword = wrapper;
		this.constraint = assignment;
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
