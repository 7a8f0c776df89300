/*
 * Syntax-tree node for RANDOM with two tokens, visited like the other nodes.
 */
package com.obletix;

public class RandomFunction implements SqlNode {

	public Token left;
	public Token right;

	public RandomFunction(Token left, Token right) {

		this.left = left;
		this.right = right;
	}

	/**
	 * Fills left with RANDOM and right with a closing parenthesis.
	 */
	public RandomFunction() {

		this.left = new Token("RANDOM"); 
		this.right = new Token(")"); 
	}


	public void accept(Visitor v) { v.visit(this); }
	public Object accept(NodeVisitor v, Object arg) { return v.visit(this, arg); }
}
