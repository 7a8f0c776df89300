package com.obletix;

/**
 * DROP INDEX name [ON table]: DROP, INDEX, the index name and the optional ON table sequence.
 */
public class RenameColumn implements SqlNode {
    public SqlNode first;
    public SqlNode second;
    public SqlNode third;
    public SqlNode fourth;
    /** The names DropIndexStatement reads the parts under. */
    public SqlNode dropKeyword, indexKeyword;
    public ColumnName indexName;
    public Expression onClause;

    /**
     * third and fourth are cast, so a node of another type throws ClassCastException here, while
     * null passes the cast. Both sets of fields refer to the same nodes.
     */
    public RenameColumn(SqlNode first, SqlNode second, SqlNode third, SqlNode fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.dropKeyword = first;
        this.indexKeyword = second;
        this.indexName = (ColumnName) third;
        this.onClause = (Expression) fourth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
