/*
 * Parse-tree node for an LFILL call with three arguments. Only one comma token is stored, between
 * the first and second arguments, and the third argument is an Expression rather than an
 * ExpressionNode. The short constructor makes new keyword and punctuation tokens, and both accept
 * methods dispatch to the visitor's overload for this type.
 */
package com.obletix;

public class LeftFillExpr implements SqlNode
{
  public Token keyword;
  public Token openParen;
  public ExpressionNode firstArg;
  public Token comma;
  public ExpressionNode secondArg;
  public Expression fillArg;
  public Token closeParen;
  public LeftFillExpr(Token keyword,
                 Token openParen,
                 ExpressionNode firstArg,
                 Token comma,
                 ExpressionNode secondArg,
                 Expression fillArg,
                 Token closeParen)
  {
    this.keyword = keyword;
    this.openParen = openParen;
    this.firstArg = firstArg;
    this.comma = comma;
    this.secondArg = secondArg;
    this.fillArg = fillArg;
    this.closeParen = closeParen;
  }
  public LeftFillExpr(ExpressionNode firstArg,
                 ExpressionNode secondArg,Expression fillArg)
  {
    this.keyword = new Token("LFILL");
    this.openParen = new Token("(");
    this.firstArg = firstArg;
    this.comma = new Token(",");
    this.secondArg = secondArg;
    this.fillArg = fillArg;
    this.closeParen = new Token(")");
  }
  public void accept(Visitor visitor)
  {
    visitor.visit(this);
  }
  public Object accept(NodeVisitor visitor,
                         Object arg)
  {
    return visitor.visit(this,arg);
  }
}
