/*
 * Parse tree node wrapping a single TypeTag operand and passing itself to visitors through accept.
 */
package com.obletix;

public class WrapperExpr implements SqlNode {

	public TypeTag operand;
	
	public WrapperExpr(TypeTag operand){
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
