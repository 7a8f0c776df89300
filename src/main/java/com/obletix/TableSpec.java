package com.obletix;

/**
 * Column part of CREATE INDEX: the first column, its optional ASC or DESC, and the further columns.
 */
public class TableSpec implements SqlNode {
    public SqlNode name;
    public SqlNode columns;
    public SqlNode options;

    public TableSpec(SqlNode name, SqlNode columns, SqlNode options) {
        this.name = name;
        this.columns = columns;
        this.options = options;
    }

    /**
     * The visitor's TableSpec overload is picked by this object's static type.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
