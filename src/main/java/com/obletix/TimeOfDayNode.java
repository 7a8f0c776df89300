package com.obletix;

/**
 * Node for the TIMEOFDAY function.
 */
public class TimeOfDayNode implements SqlNode {

	/** The keyword. */
	public Token keyword;
	
	/** The close paren. */
	public Token closeParen;

	/**
	 * Instantiates a new time of day node.
	 *
	 * @param keyword the keyword
	 * @param closeParen the close paren
	 */
	public TimeOfDayNode(Token keyword, Token closeParen) {
		this.keyword = keyword;
		this.closeParen = closeParen;
	}

	/**
	 * Instantiates a new time of day node.
	 */
	public TimeOfDayNode() {
		// This constructor builds the tokens itself; there is no open-paren token, unlike the
		// argument-taking function nodes.
		keyword = new Token("TIMEOFDAY");
		closeParen = new Token(")");
	}

	/**
	 * Double dispatch: the overload the visitor runs is chosen by this node's static type.
	 */
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor nodeVisitor, Object data) {
		return nodeVisitor.visit(this, data);
	}
}
