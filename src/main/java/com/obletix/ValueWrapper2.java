/*
 * Syntax-tree node that wraps one ExpressionWrapper3; each accept overload dispatches to the
 * visitor's overload for this class.
 */
package com.obletix;

public class ValueWrapper2 implements SqlNode {

  public ExpressionWrapper3 node;
  
  public ValueWrapper2(ExpressionWrapper3 node) {
    this.node = node;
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
