package com.obletix;

/**
 * The SMALLINT data type: the type keyword (a choice), an optional length and the column flags.
 */
public class SelectCompound implements SqlNode {
    public ExpressionWrapper3 left;
    public Expression right;
    public OperandPair order;

    public SelectCompound(ExpressionWrapper3 left, Expression right, OperandPair order) {
        this.left = left;
        this.right = right;
        this.order = order;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Both accept forms hand only this node to the visitor; it must reach left, right and order
     * itself.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
