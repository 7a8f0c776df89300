/*
 * Parse-tree node for the DATABASES keyword, holding its token and dispatching itself to either
 * visitor kind.
 */
package com.obletix;

public class DatabasesNode implements SqlVisitable
{

    public Token keyword;


    public DatabasesNode(Token keyword)
    {

        this.keyword = keyword;

    }

    /**
     * Builds the node from a fresh "DATABASES" token when no parsed token exists.
     */
    public DatabasesNode()
    {
        keyword = new Token("DATABASES");

    }

    public void accept(Visitor visitor)
    {

        visitor.visit(this);

    }

    public Object accept(final NodeVisitor visitor, Object arg)
    {

        return visitor.visit(this, arg);

    }

}
