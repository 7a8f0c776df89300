/*
 * Syntax-tree node for a TABLESPACE clause naming a tablespace.
 */
package com.obletix;

public class TablespaceClause implements SqlNode {

	public Token keyword;
	public ColumnName tablespace;

	public TablespaceClause(Token left, ColumnName tablespace) {

		this.keyword = left;
		this.tablespace = tablespace;
	}

	/**
	 * Creates the TABLESPACE keyword token itself when only the name is known.
	 */
	public TablespaceClause(ColumnName tablespace) {

		this.keyword = new Token("TABLESPACE"); 
		this.tablespace = tablespace;
	}


	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
