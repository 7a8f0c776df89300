package com.obletix;

/**
 * A node with a left and a right child.
 */
public class TableName implements SqlNode {
    public SqlNode left;
    public SqlNode right;

    public TableName(SqlNode left, SqlNode right) {
        this.left = left;
        this.right = right;
    }

    /**
     * The visitor's TableName overload is picked by this object's static type.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
