/*
 * Syntax-tree node for a CONVERT call that keeps the name and parenthesis tokens alongside the
 * source expression, the from and to type wrappers and a format expression. Visitors dispatch on
 * it through the two accept overloads.
 */
package com.obletix;

public class ConvertFunction implements SqlNode {

  public Token name;
  public Token openParen;
  public ExpressionNode source;
  public ExpressionWrapper3 fromType;
  public ExpressionWrapper3 toType;
  public Expression format;
  public Token closeParen;
  
  public ConvertFunction(Token name, Token openParen, ExpressionNode source, ExpressionWrapper3 fromType, ExpressionWrapper3 toType,
      Expression format, Token closeParen) {
    super();
    this.name = name;
    this.openParen = openParen;
    this.source = source;
    this.fromType = fromType;
    this.toType = toType;
    this.format = format;
    this.closeParen = closeParen;
  }

  /**
   * Creates the CONVERT, ( and ) tokens itself, so callers pass only the operands, in the order
   * source, fromType, toType, format.
   */
  public ConvertFunction(ExpressionNode source, ExpressionWrapper3 fromType, ExpressionWrapper3 toType,
      Expression format) {
    super();
    this.name = new Token("CONVERT");
    this.openParen = new Token("(");
    this.source = source;
    this.fromType = fromType;
    this.toType = toType;
    this.format = format;
    this.closeParen = new Token(")");
  }
  
  /**
   * @see com.obletix.SqlNode#accept(com.obletix.Visitor)
   */
  public void accept(Visitor v) {
    v.visit(this);
  }
  
  /**
   * Double dispatch: the visitor's overload for ConvertFunction runs with the context object o,
   * and its return value is passed straight back.
   */
  public Object accept(NodeVisitor v, Object o) {
    return v.visit(this, o);
  }
  
}
