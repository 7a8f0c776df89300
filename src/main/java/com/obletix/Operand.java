package com.obletix;

/**
 * A comparison operator: a choice of operator tokens.
 */
public class Operand implements SqlNode {
    /**
     * The chosen operator token, wrapped; visitors reach it through this field.
     */
    public ExpressionWrapper3 operand;

    public Operand(ExpressionWrapper3 operand) {
        this.operand = operand;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
