/*
 * Parse-tree node for a NUMERIC type declaration holding its keyword token, a length expression
 * and a scale operand pair.
 */
package com.obletix;

public class NumericType implements SqlVisitable
{
	public Token keyword;
	public Expression length;
	public OperandPair scale;
	
	public NumericType(Token keyword, Expression length, OperandPair scale)
	{
		this.keyword = keyword;
		this.length = length;
		this.scale = scale;
	}
	/**
	 * Supplies a synthetic NUMERIC token with kind and positions -1.
	 */
	public NumericType(Expression length, OperandPair scale)
	{
		keyword = new Token("NUMERIC");
		this.length = length;
		this.scale = scale;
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
