/*
 * A parse-tree node with five child nodes in public fields; each accept method hands the node
 * itself to the visitor, and the second also passes arg and returns the visitor's result.
 */
package com.obletix;

/**
 * A node with five children.
 */
public class ColumnListItem implements SqlNode {
    public SqlNode first;
    public SqlNode second;
    public SqlNode third;
    public SqlNode fourth;
    public SqlNode fifth;

    public ColumnListItem(SqlNode first, SqlNode second, SqlNode third, SqlNode fourth,
            SqlNode fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
