/*
 * Parse tree node for an INTERVAL expression: a keyword token followed by its operand, handed to
 * visitors through accept.
 */
package com.obletix;

public class IntervalExpr implements SqlNode {

	public TokenNode keyword;
	public Expression operand;
	
	public IntervalExpr(TokenNode keyword, Expression operand){
		this.keyword = keyword;
		this.operand = operand;
	}
	
	/**
	 * Supplies the INTERVAL token itself, so callers pass only the operand.
	 */
	public IntervalExpr(Expression operand){
		this.keyword = new TokenNode("INTERVAL");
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
