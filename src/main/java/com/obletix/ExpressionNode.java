/*
 * Wraps the ExpressionWrapper3 choice of the expression's form; as FromListVisitor reads such
 * choices, precedence numbers the form taken and inner holds its parts.
 */
package com.obletix;

/**
 * A value expression: a choice of its forms.
 */
public class ExpressionNode implements SqlNode {
    public ExpressionWrapper3 expression;

    public ExpressionNode(ExpressionWrapper3 expression) {
        this.expression = expression;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
