/*
 * Parse-tree node for a MONTH(date) call. It keeps its keyword and parenthesis tokens with the
 * date operand and dispatches itself to either visitor style.
 */
package com.obletix;

public class MonthExpression implements SqlVisitable {


  public TokenNode monthKeyword;
  public TokenNode openParen;
  public ExpressionNode date;
  public TokenNode closeParen;

  public MonthExpression(TokenNode monthKeyword,TokenNode openParen,ExpressionNode date,TokenNode closeParen){
    this.monthKeyword=monthKeyword;
    this.openParen=openParen;
    this.date=date;
    this.closeParen=closeParen;
  }

 /**
   * Constructor.
   *
   * @param date ExpressionNode
   */
  public MonthExpression(ExpressionNode date) {
    // The tokens are built here so a node made from just the date still has every field set.
    this.monthKeyword=new TokenNode("MONTH");
    this.openParen=new TokenNode("(");
    this.date = date;
    this.closeParen=new TokenNode(")");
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
    // Returns the visitor's result for this node, with the extra argument passed through
    // unchanged.
    return visitor.visit(this, a);
  }


}
