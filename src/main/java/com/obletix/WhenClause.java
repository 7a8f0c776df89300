/*
 * Parse-tree node with two SqlNode children; accept hands it to the visitor's WhenClause overload,
 * which decides how they are walked.
 */
package com.obletix;

/**
 * A node with two children.
 */
public class WhenClause implements SqlNode {
    public SqlNode first;
    public SqlNode second;

    public WhenClause(SqlNode first, SqlNode second) {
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
