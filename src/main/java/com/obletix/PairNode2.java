/*
 * Pairs a GroupClause with its HavingClause, as first and second, so a visitor can handle both
 * through one node.
 */
package com.obletix;

public class PairNode2 implements SqlVisitable{

	public GroupClause first;
	public HavingClause second;

	public PairNode2(GroupClause group, HavingClause having)
	{
		this.first = group;
		this.second = having;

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
