/*
 * Syntax-tree node holding a single ExpressionWrapper3; the two accept overloads hand it to the
 * matching visitor method.
 */
package com.obletix;

public class ValueNode implements SqlNode {

  public ExpressionWrapper3 node;
  
  public ValueNode(ExpressionWrapper3 node) {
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
