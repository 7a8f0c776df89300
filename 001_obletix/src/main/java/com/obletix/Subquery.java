package com.obletix;

/**
 * A list of column names: the first name and the further names.
 */
public class Subquery implements SqlNode {
    public SqlNode first;
    public SqlNode second;

    public Subquery(SqlNode first, SqlNode second) {
        this.first = first;
        this.second = second;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
