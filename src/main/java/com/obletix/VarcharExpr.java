/*
 * Parse tree node for a VARCHAR expression: a keyword token followed by its operand, handed to
 * visitors through accept.
 */
package com.obletix;

public class VarcharExpr implements SqlNode {

	public TokenNode keyword;
	public Expression operand;
	
	public VarcharExpr(TokenNode keyword, Expression operand){
		this.keyword = keyword;
		this.operand = operand;
	}
	
	/**
	 * Supplies the VARCHAR token itself, so callers pass only the operand.
	 */
	public VarcharExpr(Expression operand){
		this.keyword = new TokenNode("VARCHAR");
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
