/*
 * Parse-tree node for a DROP TABLESPACE statement that holds both keyword tokens and the target
 * name, and passes itself to a Visitor or to an argument-taking NodeVisitor.
 */
package com.obletix;

public class DropTablespaceStatement implements SqlNode
{
	public Token dropKeyword;
	public Token tablespaceKeyword;
	public ColumnName target;

    public DropTablespaceStatement( Token dropKeyword, Token tablespaceKeyword, ColumnName target )
    {
        this.dropKeyword = dropKeyword;
        this.tablespaceKeyword = tablespaceKeyword;
        this.target = target;
    }

    /**
     * Takes only the target and makes fresh DROP and TABLESPACE tokens for the keywords.
     */
    public DropTablespaceStatement( ColumnName target )
    {
        this.dropKeyword = new Token("DROP");
        this.tablespaceKeyword = new Token("TABLESPACE");
        this.target = target;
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
