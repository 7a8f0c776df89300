/*
 * Parse-tree node for the VIEWS keyword; the no-argument constructor makes that token, and accept
 * dispatches to the visitor's overload.
 */
package com.obletix;

public class ViewsNode implements SqlNode
{
  public Token keyword;
  public ViewsNode(Token keyword)
  {
    this.keyword = keyword;
  }
  public ViewsNode()
  {
    this.keyword = new Token("VIEWS");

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
