package com.obletix;

/**
 * Node for the VARIANCE function.
 */
public class VarianceNode implements SqlNode {

	/** The keyword. */
	public Token keyword;
	
	/** The open paren. */
	public Token openParen;

	/** DISTINCT or ALL, when given. */
	public Expression quantifier = new Expression();
	
	/** The argument. */
	public ExpressionNode argument;
	
	/** The close paren. */
	public Token closeParen;

	/**
	 * Instantiates a new variance node.
	 *
	 * @param keyword the keyword
	 * @param openParen the open paren
	 * @param quantifier DISTINCT or ALL, when given
	 * @param argument the argument
	 * @param closeParen the close paren
	 */
	public VarianceNode(Token keyword, Token openParen, Expression quantifier, ExpressionNode argument, Token closeParen) {
		// Tokens are kept so the original source text and positions can be recovered from the
		// tree.
		this.keyword = keyword;
		this.openParen = openParen;
		this.quantifier = quantifier;
		this.argument = argument;
		this.closeParen = closeParen;
	}

	/**
	 * Instantiates a new variance node.
	 *
	 * @param argument the argument
	 */
	public VarianceNode(ExpressionNode argument) {
		// Synthetic tokens let a node built in code be visited or printed like a parsed one; the
		// argument is stored as given, including null.
		this.keyword = new Token("VARIANCE");
		this.openParen = new Token("(");
		this.argument = argument;
		this.closeParen = new Token(")");
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Returns whatever the visitor produces for this node, passing the caller's data through
	 * unchanged.
	 */
	public Object accept(NodeVisitor nodeVisitor, Object data) {
		return nodeVisitor.visit(this, data);
	}
}
