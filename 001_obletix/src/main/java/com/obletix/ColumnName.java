package com.obletix;

/**
 * An identifier: a choice of a plain name token or a quoted name (LiteralNode).
 */
public class ColumnName implements SqlNode {
    public ExpressionWrapper3 name;

    public ColumnName(ExpressionWrapper3 name) {
        this.name = name;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
