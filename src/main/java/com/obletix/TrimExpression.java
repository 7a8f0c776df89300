/*
 * Parse-tree node for a TRIM call shaped as TRIM(... FROM source). It holds a TypeTag operand, a
 * characters expression and the source expression with their keyword and parenthesis tokens, and
 * it dispatches itself to either visitor style.
 */
package com.obletix;

public class TrimExpression implements SqlVisitable {


  public TokenNode trimKeyword;
  public TokenNode openParen;
  public TypeTag operand;
  public Expression characters;
  public TokenNode fromKeyword;
  public ExpressionNode source;
  public TokenNode closeParen;

  public TrimExpression(TokenNode trimKeyword, TokenNode openParen, TypeTag operand, Expression characters, TokenNode fromKeyword, ExpressionNode source, TokenNode closeParen){
    this.trimKeyword=trimKeyword;
    this.openParen=openParen;
    this.operand=operand;
    this.characters=characters;
    this.fromKeyword=fromKeyword;
    this.source=source;
    this.closeParen=closeParen;
  }


  /**
   * Constructor.
   *
   * @param operand TypeTag
   * @param source  ExpressionNode
   */
  public TrimExpression(TypeTag operand, Expression characters, ExpressionNode source) {
    // The TRIM, FROM and parenthesis tokens are created here so that a node built from operand,
    // characters and source has all seven fields set.
    this.trimKeyword=new TokenNode("TRIM");
    this.openParen=new TokenNode("(");
    this.operand = operand;
    this.characters=characters;
    this.fromKeyword=new TokenNode("FROM");
    this.source = source;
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
