package com.obletix;

/**
 * The IS [NOT] NULL predicate: the operator choice and an optional part the grammar leaves empty.
 */
public class IsNullNode implements SqlNode {
    public SqlNode first;
    public SqlNode second;

    public IsNullNode(SqlNode first, SqlNode second) {
        this.first = first;
        this.second = second;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Passes arg through unchanged and returns what the visitor's visit returns for this node.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
