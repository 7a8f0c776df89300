/*
 * Parse-tree node for an RTRIM call. It holds the keyword and parenthesis tokens, the operand to
 * trim and a characters expression, and it dispatches itself to either visitor style.
 */
package com.obletix;

public class RightTrimExpression implements SqlVisitable {

  public TokenNode rtrimKeyword;
  public TokenNode openParen;
  public ExpressionNode operand;
  public Expression characters;
  public TokenNode closeParen;

  public RightTrimExpression(TokenNode rtrimKeyword, TokenNode openParen, ExpressionNode operand, Expression characters,TokenNode closeParen){
this.rtrimKeyword=rtrimKeyword;
    this.openParen=openParen;
    this.operand=operand;
    this.characters=characters;
    this.closeParen=closeParen;

  }


  /**
   * Constructor.
   *
   * @param operand    ExpressionNode
   * @param characters Expression
   */
  public RightTrimExpression(ExpressionNode operand, Expression characters) {
    // The keyword and parenthesis tokens are created here, so a node built from only the operand
    // and characters still has all five fields set.
    rtrimKeyword=new TokenNode("RTRIM");
    openParen=new TokenNode("(");
    this.operand = operand;
    this.characters = characters;
    closeParen=new TokenNode(")");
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
    // Returns the visitor's result for this node and forwards the extra argument as is.
    return visitor.visit(this, a);
  }



}
