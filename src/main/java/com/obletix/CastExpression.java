/*
 * Syntax-tree node for a CAST of an expression to a data type that keeps each token of the source
 * text. The six-argument constructor takes the tokens as the parser found them. The two-argument
 * constructor creates the CAST, parenthesis and AS tokens itself, so a node can be built in code.
 * Both accept methods pass the node to the matching visit overload.
 */
package com.obletix;

public class CastExpression implements SqlNode {
  public Token keyword;
  public Token openParen;
  public ExpressionNode expression;
  public Token asKeyword;
  public TypeTag dataType;
  public Token closeParen;

  public CastExpression(Token keyword, Token openParen,
      ExpressionNode expression, Token asKeyword, TypeTag dataType,
      Token closeParen) {
    this.keyword = keyword;
    this.openParen = openParen;
    this.expression = expression;
    this.asKeyword = asKeyword;
    this.dataType = dataType;
    this.closeParen = closeParen;
  }

  public CastExpression(ExpressionNode expression, TypeTag dataType) {
    this.keyword = new Token("CAST");
    this.openParen = new Token("(");
    this.expression = expression;
    this.asKeyword = new Token("AS");
    this.dataType = dataType;
    this.closeParen = new Token(")");
  }

  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  public Object accept(NodeVisitor nodeVisitor, Object data) {
    return nodeVisitor.visit(this, data);
  }
}
