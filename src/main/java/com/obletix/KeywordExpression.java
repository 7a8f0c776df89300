/*
 * Syntax-tree node that wraps a single keyword token with no operands; visitors reach it through
 * the two accept overloads.
 */
package com.obletix;

public class KeywordExpression implements SqlNode {
  public Token keyword;

  public KeywordExpression(Token keyword) {
    this.keyword = keyword;
  }

  /**
   * @see com.obletix.SqlNode#accept(com.obletix.Visitor)
   */
  public void accept(Visitor v) {
    v.visit(this);
  }
  
  public Object accept(NodeVisitor v, Object o) {
    return v.visit(this, o);
  }
  
}
