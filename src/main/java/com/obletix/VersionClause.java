package com.obletix;

/**
 * Syntax node for a VERSION clause.
 */
public class VersionClause implements SqlNode {
	public Token versionKeyword;
	public Token closeParen;
	
	/** Constructs a new instance of VersionClause */
	public VersionClause(Token versionKeyword,
			Token closeParen) {
		// Both tokens are stored as given and can carry the source spelling.
		this.versionKeyword = versionKeyword;
		this.closeParen = closeParen;
	}
	
	/** Constructs a new instance of VersionClause */
	public VersionClause() {
		// Supplies default VERSION and closing parenthesis tokens for nodes built without parsed
		// input.
		this.versionKeyword = new Token("VERSION");
		this.closeParen = new Token(")");
	}
	
	/** Calls the {@link Visitor#visit( VersionClause )} method. */
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	/** Calls the {@link NodeVisitor#visit( VersionClause, Object )} method. */
	public Object accept(NodeVisitor nv, Object param) {
		return nv.visit(this, param);
	}
}
