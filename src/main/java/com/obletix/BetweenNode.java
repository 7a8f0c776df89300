/*
 * Holds the parts of a BETWEEN test (the tested expression, its low and high bounds and an escape
 * expression) as public fields, and hands itself to either kind of visitor.
 */
package com.obletix;

public class BetweenNode implements SqlNode
{

    public ExpressionNode2 expression;
    public Expression low;
    public Expression high;
    public Expression escape;


    public BetweenNode(ExpressionNode2 expression, Expression low, Expression high, Expression escape)
    {
        this.expression = expression;
        this.low = low;
        this.high = high;
        this.escape = escape;
    }


    public void accept(com.obletix.Visitor p)
    {
        p.visit(this);
    }

    public Object accept(com.obletix.NodeVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }


}
