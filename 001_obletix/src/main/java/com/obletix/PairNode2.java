package com.obletix;

/**
 * Pairs a GROUP clause with its HAVING clause so both are visited as one node.
 */
public class PairNode2 implements SqlVisitable{

	public GroupClause group;
	public HavingClause having;

	public PairNode2(GroupClause group, HavingClause having)
	{
		this.group = group;
		this.having = having;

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
