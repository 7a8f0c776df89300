package com.obletix;

/**
 * Node pairing an operand with a following wrapped expression; visitors handle both parts.
 */
public class ExpressionPair implements SqlNode 
{
	// The left part of the expression pair (Operand)
    public Operand left;

    // The right part of the expression pair (ExpressionWrapper3)
    public ExpressionWrapper3 right;

    // Constructor to create an ExpressionPair object
    public ExpressionPair(Operand left, ExpressionWrapper3 right) {
        this.left = left;
        this.right = right;
    }
    
	@Override
	public void accept(Visitor visitor) {
	    visitor.visit(this);
		
	}
	
	@Override
	  public Object accept(NodeVisitor visitor, Object arg) {
	      return visitor.visit(this, arg);
	  }

}
