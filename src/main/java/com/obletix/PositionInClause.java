package com.obletix;

/**
 * Syntax node for POSITION(substring IN source). It keeps each token so the original text can be
 * rebuilt.
 */
public class PositionInClause implements SqlNode {
	public Token positionKeyword;
	public Token openParen;
	public ExpressionNode substring;
	public Token inKeyword;
	public ExpressionNode inSource;
	public Token closeParen;
	
	/** Constructs a new instance of PositionInClause */
	public PositionInClause(Token positionKeyword, 
			Token openParen, 
			ExpressionNode substring, 
			Token inKeyword, 
			ExpressionNode inSource, 
			Token closeParen) {
		this.positionKeyword = positionKeyword;
		this.openParen = openParen;
		this.substring = substring;
		this.inKeyword = inKeyword;
		this.inSource = inSource;
		this.closeParen = closeParen;
	}
	
	/** Constructs a new instance of PositionInClause */
	public PositionInClause(
			ExpressionNode substring, 
			ExpressionNode inSource) {
		// Supplies the fixed POSITION, opening parenthesis, IN and closing parenthesis tokens, so
		// only the two expressions come from the caller.
		this.positionKeyword = new Token("POSITION");
		this.openParen = new Token("(");
		this.substring = substring;
		this.inKeyword = new Token("IN");
		this.inSource = inSource;
		this.closeParen = new Token(")");
	}
	
	/** Calls the {@link Visitor#visit( PositionInClause )} method. */
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	/** Calls the {@link NodeVisitor#visit( PositionInClause, Object )} method. */
	public Object accept(NodeVisitor nv, Object param) {
		return nv.visit(this, param);
	}
}
