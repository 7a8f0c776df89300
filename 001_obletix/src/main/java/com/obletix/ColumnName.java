package com.obletix;

/**
 * An identifier: a choice of a plain name token or a quoted name (LiteralNode).
 */
public class ColumnName implements SqlNode {
    public ExpressionWrapper3 name;
    /** The readers' other names for name. */
    public ExpressionWrapper3 nodeChoice, wrapper, expression, operand, node;

    public ColumnName(ExpressionWrapper3 name) {
        this.name = name;
        this.nodeChoice = this.wrapper = this.expression = this.operand = this.node = name;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
