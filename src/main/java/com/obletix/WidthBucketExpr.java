/*
 * Parse-tree node for a WIDTH_BUCKET call with four arguments: the operand, the low and high
 * bounds and the bucket count, with the keyword, parentheses and three comma tokens kept between
 * them as public fields. Both accept methods hand the node to the visitor's overload for this
 * type, one of them returning the visitor's result.
 */
package com.obletix;

public class WidthBucketExpr implements SqlNode
{
  public Token keyword;
  public Token openParen;
  public ExpressionNode operand;
  public Token comma1;
  public ExpressionNode lowBound;
  public Token comma2;
  public ExpressionNode highBound;
  public Token comma3;
  public ExpressionNode bucketCount;
  public Token closeParen;
  public WidthBucketExpr(Token keyword,
                 Token openParen,
                 ExpressionNode operand,
                 Token comma1,
                 ExpressionNode lowBound,
                 Token comma2,
                 ExpressionNode highBound,
                 Token comma3,
                 ExpressionNode bucketCount,
                 Token closeParen)
  {
    this.keyword = keyword;
    this.openParen = openParen;
    this.operand = operand;
    this.comma1 = comma1;
    this.lowBound = lowBound;
    this.comma2 = comma2;
    this.highBound = highBound;
    this.comma3 = comma3;
    this.bucketCount = bucketCount;
    this.closeParen = closeParen;
  }
  /**
   * Builds the node from its four arguments alone, making new keyword, parenthesis and comma
   * tokens in the order the source would have them.
   */
  public WidthBucketExpr(ExpressionNode operand,
                 ExpressionNode lowBound,
                 ExpressionNode highBound,
                 ExpressionNode bucketCount)
  {
    this.keyword = new Token("WIDTH_BUCKET");
    this.openParen = new Token("(");
    this.operand = operand;
    this.comma1 = new Token(",");
    this.lowBound = lowBound;
    this.comma2 = new Token(",");
    this.highBound = highBound;
    this.comma3 = new Token(",");
    this.bucketCount = bucketCount;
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
