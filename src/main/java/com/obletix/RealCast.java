/*
 * Parse-tree node for a REAL cast, holding the keyword token, the expression being cast and an
 * OperandPair named type.
 */
package com.obletix;

public class RealCast implements SqlVisitable {
	public Token realToken;
	public Expression argument;
	public OperandPair type;
	
	public RealCast(
		Token realToken,
		Expression argument,
		OperandPair type
	) {
		this.realToken = realToken;
		this.argument = argument;
		this.type = type;
	}

	/**
	 * Creates the REAL token itself, so only the argument and type need to be supplied.
	 */
	public RealCast(
		Expression argument,
		OperandPair type
	) {
		this.realToken = new Token("REAL");
		this.argument = argument;
		this.type = type;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(
		NodeVisitor visitor,
		Object arg
	) {
		return visitor.visit(this, arg);
	}
}
