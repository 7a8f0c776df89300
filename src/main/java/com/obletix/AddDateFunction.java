/*
 * Parse-tree node for an ADDDATE call that keeps each source token (name, parentheses and comma)
 * beside the start-date and interval expressions. It passes itself to a Visitor, or to a
 * NodeVisitor that takes an argument and returns a result.
 */
package com.obletix;

public class AddDateFunction implements SqlNode
{
	public Token name;
	public Token openParen;
	public ExpressionNode startDate;
	public Token comma;
	public ExpressionNode interval;
	public Token closeParen;
	
  public AddDateFunction( Token name, Token openParen, ExpressionNode startDate, Token comma, ExpressionNode interval, Token closeParen )
  {
     this.name = name;
     this.openParen = openParen;
     this.startDate = startDate;
     this.comma = comma;
     this.interval = interval;
     this.closeParen = closeParen;
  }

  /**
   * Takes only the two operands and makes fresh ADDDATE, parenthesis and comma tokens, so visitors
   * see the same shape as a parsed call.
   */
  public AddDateFunction( ExpressionNode startDate, ExpressionNode interval )
  {
     this.name = new Token( "ADDDATE" );
     this.openParen = new Token( "(" );
     this.startDate = startDate;
     this.comma = new Token( "," );
     this.interval = interval;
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
