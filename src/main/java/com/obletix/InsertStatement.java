/*
 * Parse-tree node for an insert: target table, column specification, values expression and three
 * further expressions named first, second and third.
 */
package com.obletix;

public class InsertStatement implements SqlVisitable
{
	public ColumnName table;
	public ValueNode4 columnSpec;
	public Expression values;
	/**
	 * Declared third, second, first, matching the constructor's parameter order.
	 */
	public Expression third, second, first;
		
	public InsertStatement(
		ColumnName table, 
		ValueNode4 columnSpec,
		Expression values,
		Expression third,
		Expression second,
		Expression first)
	{
		this.table = table;
		this.columnSpec = columnSpec;
		this.values = values;
		this.third = third;
		this.second = second;
		this.first = first;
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
