/*
 * Syntax-tree node with nine fixed child slots, filled only by its constructor. Visitors reach it
 * through accept, which calls the visit overload for this class.
 */
package com.obletix;

/**
 * A node with nine children.
 */
public class InsertSource implements SqlNode {
    public SqlNode first;
    public SqlNode second;
    public SqlNode third;
    public SqlNode fourth;
    public SqlNode fifth;
    public SqlNode sixth;
    public SqlNode seventh;
    public SqlNode eighth;
    public SqlNode ninth;

    /**
     * Children are stored in argument order as given; nothing is checked, so a null argument stays
     * null.
     */
    public InsertSource(SqlNode first, SqlNode second, SqlNode third, SqlNode fourth,
            SqlNode fifth, SqlNode sixth, SqlNode seventh, SqlNode eighth, SqlNode ninth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns whatever the visitor's visit returns for this node and passes arg through unchanged.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
