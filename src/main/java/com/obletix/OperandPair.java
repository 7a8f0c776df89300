/*
 * Parse tree node holding a left and a right expression; accept passes the node to a Visitor or
 * NodeVisitor.
 */
package com.obletix;

public class OperandPair implements SqlNode {

	public Expression left;
	public Expression right;
	
	public OperandPair(Expression left, Expression right){
		this.left = left;
		this.right = right;
	}

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
    
    public Object accept(NodeVisitor visitor, Object o){
        return visitor.visit(this, o);
    }
}
