package com.obletix;

/**
 * An expression with an optional rest.
 */
public class BinaryCondition implements SqlNode {
    public SqlNode left;
    public Expression right;

    public BinaryCondition(SqlNode left, Expression right) {
        this.left = left;
        this.right = right;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
