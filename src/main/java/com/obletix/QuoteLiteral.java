/*
 * Wraps one token for a quoted literal, defaulting to a single-quote token, and hands both visitor
 * styles back to the visitor's overload for this type.
 */
package com.obletix;

public class QuoteLiteral implements SqlVisitable
{
    public Token quote;

    public QuoteLiteral( Token t )
    {
        quote = t;
    }
    public QuoteLiteral()
    {
        quote = new Token( "'" );
    }
    public void accept( Visitor v )
    {
        v.visit( this );
    }
    public Object accept( NodeVisitor v, Object data )
    {
        return v.visit( this, data );
    }
}
