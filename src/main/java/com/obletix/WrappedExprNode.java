/*
 * Parse-tree node wrapping one ExpressionWrapper3 and dispatching itself to either visitor kind.
 */
package com.obletix;

public class WrappedExprNode implements SqlVisitable
{

    public ExpressionWrapper3 inner;


    /**
     * Keeps the wrapper reference as given.
     */
    public WrappedExprNode(ExpressionWrapper3 inner)
    {

        this.inner = inner;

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
