/*
 * Parse-tree node for a grouping clause: its keyword token, the grouped columns and an attached
 * having clause.
 */
package com.obletix;

public class GroupByClause implements SqlVisitable
{
	public Token keyword;
	public AliasedExpression columns;
	public HavingClause having;
	
	public GroupByClause(Token keyword, AliasedExpression columns, HavingClause having)
	{
		this.keyword = keyword;
		this.columns = columns;
		this.having = having;
	}
	/**
	 * The synthesized keyword is "BY" alone, with kind and positions -1.
	 */
	public GroupByClause(AliasedExpression columns, HavingClause having)
	{
		keyword = new Token("BY");
		this.columns = columns;
		this.having = having;
	}
	
	public void accept(Visitor v)
	{
		v.visit(this); 
	}
	public Object accept(NodeVisitor v, Object o)
	{
		return v.visit(this, o);
	}
}
