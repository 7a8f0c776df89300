/*
 * Parse-tree node holding a clause keyword token and its condition list; no constructor
 * synthesizes the keyword, so callers must supply it.
 */
package com.obletix;

public class ConditionClause implements SqlVisitable
{
	public Token keyword;
	public ExpressionList condition;
	
	public ConditionClause(Token keyword, ExpressionList condition)
	{
		this.keyword = keyword;
		this.condition = condition;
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
