/*
 * Stores seven parse-tree parts as passed, with no checks: a leading token, an expression and five
 * further nodes. Either accept method hands the node to a visitor; the second passes an argument
 * through and returns whatever the visitor returns.
 */
package com.obletix;

/**
 * A query specification with seven parts; the second is the optional DISTINCT or ALL choice.
 */
public class QuerySpec implements SqlNode {
    public Token first;
    public Expression second;
    public SqlNode third;
    public SqlNode fourth;
    public SqlNode fifth;
    public SqlNode sixth;
    public SqlNode seventh;

    public QuerySpec(Token first, Expression second, SqlNode third, SqlNode fourth, SqlNode fifth,
            SqlNode sixth, SqlNode seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
