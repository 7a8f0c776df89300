/*
 * Holds a parsed REVOKE statement as a syntax node: the privileges, the object they apply to, the
 * revokees and options, plus the keyword tokens around them. Visitors reach it through accept,
 * which dispatches to the visit overload for this type.
 */
package com.obletix;

public class RevokeStatement implements SqlNode {
	public Token revokeKeyword;
	public GroupExpression privileges;
	public Token onKeyword;
	public SqlNode onObject;
	public NegateExpression revokees;
	public Token fromKeyword;
	public Assignment options;
	
	/** Constructs a new instance of RevokeStatement */
	public RevokeStatement(
			Token revokeKeyword, 
			GroupExpression privileges, 
			Token onKeyword, 
			SqlNode onObject,
			NegateExpression revokees, 
			Token fromKeyword, 
			Assignment options) {
		this.revokeKeyword = revokeKeyword;
		this.privileges = privileges;
		this.onKeyword = onKeyword;
		this.onObject = onObject;
		this.revokees = revokees;
		this.fromKeyword = fromKeyword;
		this.options = options;
	}
	
	/** Constructs a new instance of RevokeStatement */
	public RevokeStatement(
			GroupExpression privileges, 
			SqlNode onObject, 
			NegateExpression revokees, 
			Assignment options) {
		// This constructor builds a statement without source tokens, so it creates the REVOKE, ON
		// and FROM tokens itself.
		this.revokeKeyword = new Token("REVOKE");
		this.privileges = privileges;
		this.onKeyword = new Token("ON");
		this.onObject = onObject;
		this.revokees = revokees;
		this.fromKeyword = new Token("FROM");
		this.options = options;
	}
	
	/** Calls the {@link Visitor#visit( RevokeStatement )} method. */
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	/** Calls the {@link NodeVisitor#visit( RevokeStatement, Object )} method. */
	public Object accept(NodeVisitor nv, Object param) {
		// The param is passed through and the visitor's result is returned unchanged.
		return nv.visit(this, param);
	}
}
