/*
 * Syntax-tree node for NOW holding its keyword and closing parenthesis tokens. The no-argument
 * constructor makes both tokens, and each accept hands the node to the visitor.
 */
package com.obletix;

public class NowExpression implements SqlNode
{ 
	public Token keyword;
	public Token closeParen;

	public NowExpression( Token keyword, Token closeParen )
	{ 
		this.keyword = keyword;
		this.closeParen = closeParen;
	}

	public NowExpression() 
	{ 
		this.keyword = new Token( "NOW" );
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
