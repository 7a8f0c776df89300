/*
 * Parse-tree node for a DAYNAME(date) call. It keeps its keyword and parenthesis tokens beside the
 * date operand and dispatches itself to either visitor style.
 */
package com.obletix;

public class DayNameExpression implements SqlVisitable {


  public TokenNode dayNameKeyword;
  public TokenNode openParen;
  public ExpressionNode date;
  public TokenNode closeParen;

  public DayNameExpression(TokenNode dayNameKeyword, TokenNode openParen, ExpressionNode date, TokenNode closeParen){
    this.dayNameKeyword=dayNameKeyword;
    this.openParen=openParen;
    this.date=date;
this.closeParen=closeParen;
  }

  /**
   * Constructor.
   *
   * @param date ExpressionNode
   */
  public DayNameExpression(ExpressionNode date) {
    // The tokens are created here so that a node built from only the date operand still has every
    // field set.
    this.dayNameKeyword=new TokenNode("DAYNAME");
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
    // Returns the visitor's result for this node and passes the extra argument through unchanged.
    return visitor.visit(this, a);
  }


}
