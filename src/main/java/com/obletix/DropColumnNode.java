package com.obletix;

/**
 * FOREIGN KEY (columns) REFERENCES table [(columns)]: FOREIGN, KEY, the columns, REFERENCES, the
 * table and the optional referenced columns.
 */
public class DropColumnNode implements SqlNode {
    public SqlNode head;
    public SqlNode first;
    public SqlNode second;
    public SqlNode third;
    public SqlNode fourth;
    public SqlNode fifth;
    /** The names ForeignKeyConstraint2 reads the columns, the table and the referenced columns under. */
    public SqlNode columns, refTable, refColumns;

    /**
     * columns, refTable and refColumns are set to second, fourth and fifth. They are separate
     * fields, so reassigning second, fourth or fifth later does not change them.
     */
    public DropColumnNode(SqlNode head, SqlNode first, SqlNode second, SqlNode third,
            SqlNode fourth, SqlNode fifth) {
        this.head = head;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.columns = second;
        this.refTable = fourth;
        this.refColumns = fifth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
