/*
 * Syntax-tree node for RENAME TABLE old TO new that keeps each keyword token and both names, and
 * passes itself to either kind of visitor.
 */
package com.obletix;

public class RenameTable implements SqlVisitable {

	public TokenNode renameKeyword;
	public TokenNode tableKeyword;
	public NodeWrapper oldName;
	public TokenNode toKeyword;
	public NodeWrapper newName;

	public void accept(Visitor visitor)
	{
		visitor.visit(this);
	}
	public Object accept(NodeVisitor visitor,Object param)
	{
		return visitor.visit(this,param);
	}
	public RenameTable( TokenNode renameKeyword , TokenNode tableKeyword ,NodeWrapper oldName , TokenNode toKeyword , NodeWrapper newName )
	{
		this.renameKeyword = renameKeyword;
		this.tableKeyword = tableKeyword;
		this.oldName = oldName;
		this.toKeyword = toKeyword;
		this.newName = newName;
	}
	/**
	 * Builds the node from the two names alone, making the RENAME, TABLE and TO tokens.
	 */
	public RenameTable( NodeWrapper oldName , NodeWrapper newName )
	{
		this.renameKeyword = new TokenNode( "RENAME" );
		this.tableKeyword = new TokenNode( "TABLE" );
		this.oldName = oldName;
		this.toKeyword = new TokenNode( "TO" );
		this.newName = newName;
	}
}
