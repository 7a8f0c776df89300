/*
 * Parse-tree node for a REPEAT call, keeping its keyword, parentheses, comma and two argument
 * expressions as public fields; both accept methods hand the node to the visitor's overload for
 * this type.
 */
package com.obletix;

public class RepeatExpr implements SqlNode
{
  public Token keyword;
  public Token openParen;
  public ExpressionNode firstArg;
  public Token comma;
  public ExpressionNode secondArg;
  public Token closeParen;
  public RepeatExpr(Token keyword,
                 Token openParen,
                 ExpressionNode firstArg,
                 Token comma,
                 ExpressionNode secondArg,
                 Token closeParen)
  {
    this.keyword = keyword;
    this.openParen = openParen;
    this.firstArg = firstArg;
    this.comma = comma;
    this.secondArg = secondArg;
    this.closeParen = closeParen;
  }
  /**
   * Builds the node from its two arguments alone, making new keyword and punctuation tokens
   * instead of taking them from source text.
   */
  public RepeatExpr(ExpressionNode firstArg,
                 ExpressionNode secondArg)
  {
    this.keyword = new Token("REPEAT");
    this.openParen = new Token("(");
    this.firstArg = firstArg;
    this.comma = new Token(",");
    this.secondArg = secondArg;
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
