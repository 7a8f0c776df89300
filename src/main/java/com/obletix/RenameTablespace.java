/*
 * Models a statement that gives a tablespace a new name. It keeps the TABLESPACE, RENAME and TO
 * keyword tokens together with the current and new names. Visitors reach it through either accept
 * overload.
 */
package com.obletix;

public class RenameTablespace implements SqlNode {
	public Token tablespaceKeyword;
	public ColumnName tablespace;
	public Token renameKeyword;
	public Token toKeyword;
    public ColumnName newName;


	public RenameTablespace(Token tsKeyword, ColumnName tablespace, Token renameKeyword, Token toKeyword,  ColumnName newName) {
		this.tablespaceKeyword = tsKeyword;
		this.tablespace = tablespace;
		this.renameKeyword = renameKeyword;
		this.toKeyword = toKeyword;
		this.newName = newName;
	}

	/**
	 * Needs only the two names and creates the keyword tokens itself.
	 */
	public RenameTablespace(ColumnName tablespace, ColumnName newName) {
		this.tablespaceKeyword = new Token("TABLESPACE");
		this.tablespace = tablespace;
		this.renameKeyword = new Token("RENAME");
		this.toKeyword = new Token("TO");
		this.newName = newName;
	}

	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
