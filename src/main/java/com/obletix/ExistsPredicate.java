/*
 * Syntax-tree node for an EXISTS test over a parenthesised subquery, with an operand expression
 * kept before the keyword. The two-argument constructor creates the EXISTS and parenthesis tokens
 * itself, while the five-argument constructor takes them as parsed. Accept passes the node to a
 * visitor.
 */
package com.obletix;

public class ExistsPredicate implements SqlNode {
  public Expression operand;
  public Token keyword;
  public Token openParen;
  public ExpressionNode2 subquery;
  public Token closeParen;

  public ExistsPredicate(Expression operand, Token keyword, Token openParen,
      ExpressionNode2 subquery, Token closeParen) {
    this.operand = operand;
    this.keyword = keyword;
    this.openParen = openParen;
    this.subquery = subquery;
    this.closeParen = closeParen;
  }

  public ExistsPredicate(Expression operand, ExpressionNode2 subquery) {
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
