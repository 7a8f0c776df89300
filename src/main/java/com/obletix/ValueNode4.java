package com.obletix;

/**
 * Syntax tree node that wraps a single inner expression.
 */
public class ValueNode4 implements SqlNode {
    public ExpressionWrapper3 value;

    public ValueNode4(ExpressionWrapper3 expressionWrapper3) {
        value = expressionWrapper3;
    }


    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
