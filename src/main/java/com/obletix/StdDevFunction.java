/*
 * Syntax-tree node for a STDDEV call with two operands, a subject expression and an argument
 * expression, placed between its keyword and parenthesis tokens. The two-argument constructor
 * creates those tokens itself, while the five-argument constructor keeps the parsed ones. Accept
 * passes the node to a visitor.
 */
package com.obletix;

public class StdDevFunction implements SqlNode {
  public Token keyword;
  public Token openParen;
  public Expression subject;
  public ExpressionNode expression;
  public Token closeParen;

  public StdDevFunction(Token keyword, Token openParen,
      Expression subject, ExpressionNode expression, Token closeParen) {
    this.keyword = keyword;
    this.openParen = openParen;
    this.subject = subject;
    this.expression = expression;
    this.closeParen = closeParen;
  }

  public StdDevFunction(Expression subject,
      ExpressionNode expression) {
    this.keyword = new Token("STDDEV");
    this.openParen = new Token("(");
    this.subject = subject;
    this.expression = expression;
    this.closeParen = new Token(")");
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
