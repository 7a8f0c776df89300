/*
 * Syntax-tree node for a BTRIM call holding its keyword, parentheses, operand expression and a
 * dataType expression. The two-argument constructor makes the keyword and parenthesis tokens
 * itself, and both accept methods pass the node to the visitor's overload for this class.
 */
package com.obletix;

public class BtrimExpression implements SqlNode
{ 

  public Token keyword;
  public Token openParen;
  public ExpressionNode operand;
  public Expression dataType;
  public Token closeParen;

  public BtrimExpression( Token keyword, Token openParen, ExpressionNode operand,
                          Expression dataType, Token closeParen )
  { 
    this.keyword = keyword;
    this.openParen = openParen;
    this.operand = operand;
    this.dataType = dataType;
    this.closeParen = closeParen;
  }

  public BtrimExpression( ExpressionNode operand, Expression dataType )
  { 
    this.keyword = new Token( "BTRIM" );
    this.openParen = new Token( "(" );
    this.operand = operand;
    this.dataType = dataType;
    this.closeParen = new Token( ")" );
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
