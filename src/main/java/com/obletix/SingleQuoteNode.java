/*
 * Parse-tree node holding one quote token; without an argument it makes a single-quote token, and
 * accept dispatches to the visitor.
 */
package com.obletix;

public class SingleQuoteNode implements SqlNode
{
  public Token quote;
  public SingleQuoteNode(Token quote)
  {
    this.quote = quote;
  }
  public SingleQuoteNode()
  {
    this.quote = new Token("'");
  }
  public void accept(Visitor visitor)
  {
    visitor.visit(this);
  }
  public Object accept(NodeVisitor visitor,
                         Object arg)
  {
    return visitor.visit(this,arg);
  }
}
