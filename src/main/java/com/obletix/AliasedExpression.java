/*
 * Parse-tree node that pairs a condition expression with its alias and passes itself to a Visitor
 * or to an argument-taking NodeVisitor.
 */
package com.obletix;

public class AliasedExpression implements SqlNode
{
	public BinaryCondition expression;
	public Expression alias;

	public AliasedExpression( BinaryCondition expression, Expression alias )
	{
		this.expression = expression;
		this.alias = alias;
	}

	public void accept( Visitor v )
	{
		v.visit( this );
	}

	public Object accept( NodeVisitor v, Object arg )
	{
		return v.visit( this, arg );
	}
}
