/*
 * Represents one assignment of a set clause: a target column, a table name and a value, joined by
 * an equals operator token.
 */
package com.obletix;

public class SetClause implements SqlNode {
	public Expression column;
	public ColumnName table;
	public Token equalsOperator;
	public BinaryCondition value;
	

	public SetClause(Expression column, ColumnName table, Token operator, BinaryCondition value) {
		this.column = column;
		this.table = table;
		this.equalsOperator = operator;
		this.value = value;
	}


	/**
	 * Needs no operator token and supplies "=" itself, so code that builds clauses need not create
	 * one.
	 */
	public SetClause(Expression column, ColumnName table, BinaryCondition value) {
		this.column = column;
		this.table = table;
		this.equalsOperator = new Token("=");
		this.value = value;
	}


	public void accept(Visitor v){
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
