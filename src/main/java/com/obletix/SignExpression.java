package com.obletix;

/**
 * Leaf node holding the operand of a sign expression.
 */
public class SignExpression implements SqlVisitable {


  public TypeTag operand;

  public SignExpression(TypeTag operand){
    this.operand=operand;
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
