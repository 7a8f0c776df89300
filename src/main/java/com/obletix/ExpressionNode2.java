/*
 * Wraps the body as one child of any node type; accept dispatches on this wrapper, leaving the
 * body to the visitor.
 */
package com.obletix;

/**
 * Body of a SELECT statement.
 */
public class ExpressionNode2 implements SqlNode {
    public SqlNode expression;

    public ExpressionNode2(SqlNode expression) {
        this.expression = expression;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
