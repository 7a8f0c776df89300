/*
 * Syntax-tree node for TRUNCATE with a table expression and an option name.
 */
package com.obletix;

public class TruncateStatement2 implements SqlNode {

	public Token keyword;
	public Expression table;
	public ColumnName option;

	public TruncateStatement2(Token left, Expression table, ColumnName option) {

		this.keyword = left;
		this.table = table;
		this.option = option;
	}

	/**
	 * Builds the TRUNCATE keyword token itself; the other constructor takes that token as left.
	 */
	public TruncateStatement2(Expression table, ColumnName option) {

		this.keyword = new Token("TRUNCATE"); 
		this.table = table;
		this.option = option;
	}


	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
