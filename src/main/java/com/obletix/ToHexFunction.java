/*
 * Syntax-tree node for a TO_HEX call that keeps its name and parenthesis tokens around a single
 * argument expression; visitors dispatch on it through the two accept overloads.
 */
package com.obletix;

public class ToHexFunction implements SqlNode {

  public Token name;
  public Token openParen;
  public ExpressionNode argument;
  public Token closeParen;
  
  public ToHexFunction(Token name, Token openParen, ExpressionNode argument, Token closeParen) {
    super();
    this.name = name;
    this.openParen = openParen;
    this.argument = argument;
    this.closeParen = closeParen;
  }

  /**
   * Creates the TO_HEX, ( and ) tokens itself, so callers pass only the argument.
   */
  public ToHexFunction(ExpressionNode argument) {
    super();
    this.name = new Token("TO_HEX");
    this.openParen = new Token("(");
    this.argument = argument;
    this.closeParen = new Token(")");
  }
  
  /**
   * @see com.obletix.SqlNode#accept(com.obletix.Visitor)
   */
  public void accept(Visitor v) {
    v.visit(this);
  }
  
  public Object accept(NodeVisitor v, Object o) {
    return v.visit(this, o);
  }

}
