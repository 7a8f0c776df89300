/*
 * Wraps a single typed expression as a syntax-tree node, so visitors can reach it through accept.
 */
package com.obletix;

public class ExpressionWrapper implements SqlNode {
  public TypeTag expression;

  public ExpressionWrapper(TypeTag expression) {
    this.expression = expression;
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
