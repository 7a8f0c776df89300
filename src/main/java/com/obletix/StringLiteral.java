package com.obletix;

/**
 * A string literal node; visiting it with an argument returns its value.
 */

public class StringLiteral 
  implements SqlNode
{
    public String value = null;

    public StringLiteral(String value)
    {
        this.value = value;
    }
  
	/**
	 * Visitor is never called for literals.
	 */
	public void accept(Visitor v) {}
	/**
	 * Returns the value directly without calling the visitor.
	 */
	public Object accept(NodeVisitor v, Object arg) { return value; }

}
