/*
 * Parse-tree node for an INITCAP call holding its keyword, parentheses and single argument. The
 * full constructor keeps source tokens, the one-argument constructor makes new ones, and both
 * accept methods call the visitor's overload for this type.
 */
package com.obletix;

public class InitCapExpr implements SqlNode
{
  public Token keyword;
  public Token openParen;
  public ExpressionNode arg;
  public Token closeParen;
  public InitCapExpr(Token keyword,
                 Token openParen,
                 ExpressionNode arg,
                 Token closeParen)
  {
    this.keyword = keyword;
    this.openParen = openParen;
    this.arg = arg;
    this.closeParen = closeParen;
  }
  public InitCapExpr(ExpressionNode arg)
  {
    this.keyword = new Token("INITCAP");
    this.openParen = new Token("(");
    this.arg = arg;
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
