/*
 * Syntax-tree node wrapping one NestedNode expression; visitors reach it through two accept
 * overloads, the second passing a context object and returning the visitor's result.
 */
package com.obletix;

public class ValueExpression implements SqlNode {

  public NestedNode expression;
  
  public ValueExpression(NestedNode expression) {
    this.expression = expression;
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
