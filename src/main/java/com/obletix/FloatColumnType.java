/*
 * Syntax node for a FLOAT column type with precision and scale that keeps every token of the
 * declaration beside the two expressions and passes itself to visitors through their matching
 * overload.
 */
package com.obletix;

public class FloatColumnType implements SqlNode
{
  public Token floatKeyword;
  public Token openParen;
  public ExpressionNode precision;
  public Token comma;
  public ExpressionNode scale;
  public Token closeParen;

  public FloatColumnType(Token floatKeyword, Token openParen, ExpressionNode precision, Token comma, ExpressionNode scale, Token closeParen)
  {
    this.floatKeyword = floatKeyword;
    this.openParen = openParen;
    this.precision = precision;
    this.comma = comma;
    this.scale = scale;
    this.closeParen = closeParen;

  }

  public FloatColumnType(ExpressionNode precision,ExpressionNode scale)
  {
    // Builds the tokens here for a type made in code rather than parsed, using their usual text.
    floatKeyword = new Token("FLOAT");
    openParen = new Token("(");
    this.precision = precision;
    comma = new Token(",");
    this.scale = scale;
    closeParen = new Token(")");
  }


  public void accept(Visitor v)
  {
    v.visit(this);
  }
  public Object accept(NodeVisitor v, Object data)
  {
    // Returns whatever the visitor's visit gives for this node and data.
    return v.visit(this,data);
  }
}
