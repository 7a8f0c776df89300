/*
 * Parse-tree node for the USER function that holds its name token and a user reference expression,
 * with no parenthesis tokens, and passes itself to either kind of visitor.
 */
package com.obletix;

public class UserFunction implements SqlNode
{
	public Token name;
	public Expression userRef;
	
	public UserFunction( Token name, Expression userRef )
	{
		this.name = name;
		this.userRef = userRef;
	}

    /**
     * Makes a fresh USER token, so only the reference is needed.
     */
    public UserFunction( Expression userRef )
    {
       this.name = new Token( "USER" );
       this.userRef = userRef;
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
