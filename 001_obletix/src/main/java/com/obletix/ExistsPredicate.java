package com.obletix;

/**
 * Syntax node for EXISTS with a subquery, plus a leading operand expression.
 */
public class ExistsPredicate implements SqlNode {
  public Expression operand;
  public Token keyword;
  public Token openParen;
  public Subquery subquery;
  public Token closeParen;

  public ExistsPredicate(Expression operand, Token keyword, Token openParen,
      Subquery subquery, Token closeParen) {
    this.operand = operand;
    this.keyword = keyword;
    this.openParen = openParen;
    this.subquery = subquery;
    this.closeParen = closeParen;
  }

  /**
   * Creates synthetic EXISTS, "(" and ")" tokens around the subquery.
   */
  public ExistsPredicate(Expression operand, Subquery subquery) {
    this.operand = operand;
    this.keyword = new Token("EXISTS");
    this.openParen = new Token("(");
    this.subquery = subquery;
    this.closeParen = new Token(")");
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
