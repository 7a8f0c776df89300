package com.obletix;

/**
 * Wrapper node that puts a base expression into the visitable tree.
 */
public class ExpressionNode3 implements SqlVisitable {


  public WrappedExprNode expression;

  public ExpressionNode3(WrappedExprNode expression){
    this.expression=expression;
  }

  @Override
  public void accept(Visitor visitor) {

    visitor.visit(this);

   }

  /**
   * Acceps NodeVisitor.
   *
   * @param visitor NodeVisitor
   * @param a       Object
   * @return Object
   */
  public Object accept(NodeVisitor visitor, Object a) {
    // Returns whatever the visitor's overload for this node type returns.
    return visitor.visit(this, a);
  }


}
