/*
 * Parse tree node for a QUOTE_LITERAL call, keeping the function name, both parentheses and the
 * operand as separate fields so a visitor can emit them in order.
 */
package com.obletix;

public class QuoteLiteralExpr implements SqlNode {

	public TokenNode functionName;
	public TokenNode openParen;
	public ExpressionNode operand;
	public TokenNode closeParen;
	
	public QuoteLiteralExpr(TokenNode functionName, TokenNode openParen, ExpressionNode operand, TokenNode closeParen){
		this.functionName = functionName;
		this.openParen = openParen;
		this.operand = operand;
		this.closeParen = closeParen;
	}
	
	/**
	 * Creates the name and parenthesis tokens itself, so all four fields are set as with the full
	 * constructor.
	 */
	public QuoteLiteralExpr(ExpressionNode operand){
		this.functionName = new TokenNode("QUOTE_LITERAL");
		this.openParen = new TokenNode("(");
		this.operand = operand;
		this.closeParen = new TokenNode(")");
	}

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
    
    public Object accept(NodeVisitor visitor, Object o){
        return visitor.visit(this, o);
    }
}
