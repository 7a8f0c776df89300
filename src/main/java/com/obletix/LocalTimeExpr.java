/*
 * Parse tree node for a LOCALTIME expression: a keyword token followed by its operand, handed to
 * visitors through accept.
 */
package com.obletix;

public class LocalTimeExpr implements SqlNode {

	public TokenNode keyword;
	public Expression operand;
	
	public LocalTimeExpr(TokenNode keyword, Expression operand){
		this.keyword = keyword;
		this.operand = operand;
	}
	
	/**
	 * Supplies the LOCALTIME token itself, so callers pass only the operand.
	 */
	public LocalTimeExpr(Expression operand){
		this.keyword = new TokenNode("LOCALTIME");
		this.operand = operand;
	}

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
    
    public Object accept(NodeVisitor visitor, Object o){
        return visitor.visit(this, o);
    }
}
