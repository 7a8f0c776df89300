package com.obletix;

/**
 * Pairs a NotNode with a HavingClause. accept hands only this node to the visitor.
 */
public class ColumnRefNode implements SqlVisitable {
    public NotNode target;
    public HavingClause column;

    public ColumnRefNode(NotNode target, HavingClause column) {
        this.target = target;
        this.column = column;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
