/*
 * Syntax-tree node for a BETWEEN test that holds the tested value and the two bound expressions,
 * and hands itself to either kind of visitor through accept.
 */
package com.obletix;

public class BetweenPredicate implements SqlNode {
  public TypeTag expression;
  public Expression lower;
  public Expression upper;

  public BetweenPredicate(TypeTag expression, Expression lower, Expression upper) {
    this.expression = expression;
    this.lower = lower;
    this.upper = upper;
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
