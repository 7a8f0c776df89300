package com.obletix;

import java.util.Vector;

/**
 * This class represents a single item in "order by...,item" clause
 *
 */
public class OrderItem extends VisitorBase
{

	public SessionContext expression;
  //list of sort order specifications for this item
	public Vector specs = new Vector();

	public OrderItem(SessionContext expr)
	{
		super();
		this.expression = expr;
	}

	/**
	 * Adds one SortOrder per aliased expression, defaulting to order 1, then visits the alias so
	 * an ASC or DESC token can change it.
	 */
	@Override
	public Object visit(AliasedExpression node, Object oi)
	{
		Object result = null;
		ValueVisitor vf = new ValueVisitor(expression);
		node.expression.accept(vf, oi);
		SortOrder os = new SortOrder();
		os.source = vf.currentNode;
		specs.add(os);
		// Set before the alias visit so that an explicit direction overrides it.
		os.order = 1;
		node.alias.accept(this, os);
		return result;
	}

	@Override
	public Object visit(Token node, Object oi)
	{
		// ASC gives 1 and DESC gives 2, matched without regard to case; other tokens leave the
		// order unchanged.
		if (node.image.equalsIgnoreCase("ASC"))
			((SortOrder) oi).order = 1;
		if (node.image.equalsIgnoreCase("DESC"))
			((SortOrder) oi).order = 2;
		return null;
	}

}
