/*
 * Parse-tree node for a HAVING clause, holding the keyword and its condition, with a constructor
 * that makes the keyword token itself and accept methods that dispatch to the visitor.
 */
package com.obletix;

public class HavingClause2 implements SqlNode
{
  public Token keyword;
  public SelectNode condition;
  public HavingClause2(Token keyword,
                 SelectNode condition)
  {
    this.keyword = keyword;
    this.condition = condition;
  }
  public HavingClause2(SelectNode condition)
  {
    this.keyword = new Token("HAVING");
    this.condition = condition;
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
