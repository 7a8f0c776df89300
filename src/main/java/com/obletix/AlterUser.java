/*
 * Parse-tree node for an ALTER USER statement, holding its two keyword tokens, the user name, and
 * the password and options expressions for visitors to read.
 */
package com.obletix;

public class AlterUser implements SqlVisitable {
	public Token alterToken;
	public Token userToken;
	public ColumnName userName;
	public Expression password;
	public Expression options;
	
	public AlterUser(
		Token alterToken,
		Token userToken,
		ColumnName userName,
		Expression password,
		Expression options
	) {
		this.alterToken = alterToken;
		this.userToken = userToken;
		this.userName = userName;
		this.password = password;
		this.options = options;
	}

	/**
	 * Creates the ALTER and USER tokens itself, so a node can be built without source tokens.
	 */
	public AlterUser(
		ColumnName userName,
		Expression password,
		Expression options
	) {
		this.alterToken = new Token("ALTER");
		this.userToken = new Token("USER");
		this.userName = userName;
		this.password = password;
		this.options = options;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Dispatches to the visitor's AlterUser overload, passing arg through and returning its
	 * result.
	 */
	public Object accept(
		NodeVisitor visitor,
		Object arg
	) {
		return visitor.visit(this, arg);
	}
}
