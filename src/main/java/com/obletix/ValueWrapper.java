/*
 * Holds one ExpressionWrapper3 operand as a SqlNode, so either visitor kind can dispatch to it by
 * its accept method.
 */
package com.obletix;

public class ValueWrapper implements SqlNode 
{
	public ExpressionWrapper3 operand;
	 // Constructor for the ValueWrapper class
    public ValueWrapper(ExpressionWrapper3 operand) {
    	this.operand = operand;
    }
    public void accept(Visitor visitor)
    {
    	 visitor.visit(this);

    }
    /**
     * Passes arg straight through and returns the visitor's result as is.
     */
    @Override
	  public Object accept(NodeVisitor visitor, Object arg) {
	      return visitor.visit(this, arg);
	  }

}
