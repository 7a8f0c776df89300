/*
 * Syntax-tree node for a CEIL call around one argument expression, keeping its keyword and
 * parenthesis tokens. The one-argument constructor creates those tokens itself. Both accept
 * methods pass the node to the matching visit overload.
 */
package com.obletix;

public class CeilFunction implements SqlNode {
  public Token keyword;
  public Token openParen;
  public ExpressionNode argument;
  public Token closeParen;

  public CeilFunction(Token keyword, Token openParen, ExpressionNode argument,
      Token closeParen) {
    this.keyword = keyword;
    this.openParen = openParen;
    this.argument = argument;
    this.closeParen = closeParen;
  }

  public CeilFunction(ExpressionNode argument) {
    this.keyword = new Token("CEIL");
    this.openParen = new Token("(");
    this.argument = argument;
    this.closeParen = new Token(")");
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
