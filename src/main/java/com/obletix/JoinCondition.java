package com.obletix;

/**
 * A join in a FROM list: the join type (a choice) and the sequence of the table reference and the
 * optional ON condition.
 */
public class JoinCondition implements SqlNode {
    public SqlNode first;
    public SqlNode second;

    public JoinCondition(SqlNode first, SqlNode second) {
        this.first = first;
        this.second = second;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Passes arg through unchanged and returns the visitor's result.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
