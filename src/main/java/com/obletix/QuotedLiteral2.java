/*
 * Syntax-tree node holding one literal token. The no-argument constructor uses a single-quote
 * token, and accept passes the node to the visitor.
 */
package com.obletix;

public class QuotedLiteral2 implements SqlNode
{ 

  public Token literal;

  public QuotedLiteral2( Token literal )
  { 
    this.literal = literal;
  }

  public QuotedLiteral2()
  { 
    this.literal = new Token( "'" );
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
