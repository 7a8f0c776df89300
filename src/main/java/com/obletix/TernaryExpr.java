package com.obletix;

/**
 * Node with an operand and low and high bounds. It stores no keyword tokens.
 */
public class TernaryExpr implements SqlNode
{
    /// The operand
    public ExpressionWrapper3 operand;

    /// The low expression
    public Expression low;

    /// The high expression
    public Expression high;

    /**
     * Constructor.
     *
     * @param operand The operand
     * @param low     The low value
     * @param high    The high value
     */
    public TernaryExpr(ExpressionWrapper3 operand,Expression low,
                           Expression high)
    {
        this.operand = operand;
    
        this.low     = low;
        this.high    = high;
    }

    /**
     * Lets a visitor visit this node.
     *
     * @param v The visitor
     */
    public void accept(Visitor v)
    {
        // Double dispatch to the visitor's TernaryExpr overload.
        v.visit(this);
    }
    
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
