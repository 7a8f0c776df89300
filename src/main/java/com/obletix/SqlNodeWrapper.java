/*
 * Wraps a BinaryCondition as a syntax node so either kind of visitor can reach it, through the
 * visitor's visit overload for this wrapper.
 */
package com.obletix;

public class SqlNodeWrapper implements SqlNode
{
    public BinaryCondition target;

    public SqlNodeWrapper(BinaryCondition target)
    {
        this.target = target;
    }

    @Override
    public void accept(com.obletix.Visitor p)
    {
        p.visit(this);
    }

    @Override
    public Object accept(com.obletix.NodeVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

}
