/*
 * Parse-tree node for a DATE call that keeps its name and parenthesis tokens around the date
 * expression and passes itself to a Visitor or to an argument-taking NodeVisitor.
 */
package com.obletix;

public class DateFunction implements SqlNode
{
	public Token name;
	public Token openParen;
	public ExpressionNode date;
	public Token closeParen;
	
    public DateFunction( Token name, Token openParen, ExpressionNode date, Token closeParen )
    {
       this.name = name;
       this.openParen = openParen;
       this.date = date;
       this.closeParen = closeParen;
    }

    /**
     * Takes only the date expression and makes fresh DATE and parenthesis tokens, matching the
     * shape of a parsed call.
     */
    public DateFunction( ExpressionNode date )
    {
       this.name = new Token( "DATE" );
       this.openParen = new Token( "(" );
       this.date = date;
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
