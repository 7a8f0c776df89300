/*
 * Syntax-tree node for a parenthesized BETWEEN expression that also carries a dataType expression.
 * The two-argument constructor makes the parenthesis tokens itself, and both accept methods pass
 * the node to the visitor's overload for this class.
 */
package com.obletix;

public class ParenthesizedExpression2 implements SqlNode
{ 

  public Token openParen;
  public BetweenNode expression;
  public Token closeParen;
  public Expression dataType;

  public ParenthesizedExpression2( Token openParen, BetweenNode expression,
                                   Token closeParen,Expression dataType )
  { 
    this.openParen = openParen;
    this.expression = expression;
    this.closeParen = closeParen;
    this.dataType = dataType;
  }

  public ParenthesizedExpression2( BetweenNode expression,Expression dataType )
  { 
    this.openParen = new Token( "(" );
    this.expression = expression;
    this.closeParen = new Token( ")" );
    this.dataType = dataType;
  }

  public void accept( Visitor v ) 
  { 
    v.visit( this );
  }

  public Object accept( NodeVisitor v, Object arg ) 
  { 
    return v.visit( this, arg );
  }
}
