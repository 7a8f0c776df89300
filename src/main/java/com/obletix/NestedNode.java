/*
 * Syntax-tree node wrapping one ExpressionWrapper3; ValueVisitor reads its precedence to tell a
 * single token from a token list.
 */
package com.obletix;

public class NestedNode implements SqlVisitable{

	public ExpressionWrapper3 expression;

	public NestedNode(ExpressionWrapper3 expression){
	 this.expression = expression;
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
