package com.obletix;

/**
 * Node holding the ADD keyword token and its type operand.
 */
public class AddExpression implements SqlVisitable {


  public TokenNode keyword;
  public TypeTag operand;

  public AddExpression(TokenNode keyword, TypeTag operand){
    this.keyword=keyword;
    this.operand=operand;
  }

  /**
   * Constructor.
   *
   * @param operand TypeTag
   */
  public AddExpression(TypeTag operand) {
    this.keyword=new TokenNode("ADD");
    this.operand = operand;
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
    return visitor.visit(this, a);
  }

}
