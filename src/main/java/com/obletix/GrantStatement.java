/*
 * Holds a parsed GRANT statement as a syntax node: the privileges, the object they apply to, the
 * grantees and options, plus the keyword tokens around them. Visitors reach it through accept,
 * which dispatches to the visit overload for this type.
 */
package com.obletix;

public class GrantStatement implements SqlNode {
	public Token grantKeyword;
	public GroupExpression privileges;
	public Token onKeyword;
	public SqlNode onObject;
	public NegateExpression grantees;
    public Token toKeyword;
	public Assignment options;
	
	/** Constructs a new instance of GrantStatement */
	public GrantStatement(
			Token grantKeyword, 
			GroupExpression privileges,
			Token onKeyword, 
			SqlNode onObject, 
			NegateExpression grantees,
            Token toKeyword, 
			Assignment options) {
		this.grantKeyword = grantKeyword;
		this.privileges = privileges;
		this.onKeyword = onKeyword;
		this.onObject = onObject;
		this.grantees = grantees;
        this.toKeyword = toKeyword;
		this.options = options;
	}
	
	/** Constructs a new instance of GrantStatement */
	public GrantStatement(
			GroupExpression privileges, 
			SqlNode onObject, 
			NegateExpression grantees, 
			Assignment options) {
		// This constructor builds a statement without source tokens, so it creates the GRANT, ON
		// and TO tokens itself.
		this.grantKeyword = new Token("GRANT");
		this.privileges = privileges;
		this.onKeyword = new Token("ON");
		this.onObject = onObject;
		this.grantees = grantees;
        this.toKeyword = new Token("TO");
		this.options = options;
	}
	
	/** Calls the {@link Visitor#visit( GrantStatement )} method. */
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	/** Calls the {@link NodeVisitor#visit( GrantStatement, Object )} method. */
	public Object accept(NodeVisitor nv, Object param) {
		// The param is passed through and the visitor's result is returned unchanged.
		return nv.visit(this, param);
	}
}
