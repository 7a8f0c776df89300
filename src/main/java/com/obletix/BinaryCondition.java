package com.obletix;

/**
 * A value: its first term and the terms added to it (ValueNode2 each).
 */
public class BinaryCondition implements SqlVisitable {
    /**
     * Both parts are set only by the constructor.
     */
    public SqlNode left;
    public HavingClause right;

    public BinaryCondition(SqlNode left, HavingClause right) {
        this.left = left;
        this.right = right;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * The argument goes to the visitor unchanged, and its result is returned.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
