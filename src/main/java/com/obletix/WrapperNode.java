/*
 * Syntax-tree node wrapping one BetweenNode, giving visitors a separate visit overload for the
 * wrapped form.
 */
package com.obletix;

public class WrapperNode implements SqlVisitable {

	public BetweenNode between;
	

	public WrapperNode(BetweenNode between)
	{
		this.between = between;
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
