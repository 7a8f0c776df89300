/*
 * Parse-tree node for a MIN call. It holds the keyword and parenthesis tokens, a values expression
 * and an operand, and it hands itself to either visitor style.
 */
package com.obletix;

public class MinExpression implements SqlVisitable {
  public TokenNode minKeyword;
  public TokenNode openParen;
  public Expression values;
  public ExpressionNode operand;
  public TokenNode closeParen;

  public MinExpression(TokenNode minKeyword, TokenNode openParen, Expression values, ExpressionNode operand,TokenNode closeParen){
    this.minKeyword=minKeyword;
    this.openParen=openParen;
    this.values=values;
    this.operand=operand;
    this.closeParen=closeParen;
  }

  /**
   * Constructor.
   *
   * @param values  Expression
   * @param operand ExpressionNode
   */
  public MinExpression(Expression values, ExpressionNode operand) {
    // The keyword and parenthesis tokens are created here so every field is set when only the
    // values and operand are given.
    this.minKeyword=new TokenNode("MIN");
    this.openParen=new TokenNode("(");
    this.values = values;
    this.operand = operand;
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
