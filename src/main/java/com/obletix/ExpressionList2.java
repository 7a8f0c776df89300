/*
 * Syntax node grouping a TypeTag head, an Expression and an OperandPair alias, built by its one
 * constructor from parts the caller supplies; both accept methods dispatch to the visitor's
 * overload for this class.
 */
package com.obletix;

public class ExpressionList2 implements SqlVisitable{

    public TypeTag head;
    public Expression expression;
    public OperandPair alias;

    public ExpressionList2(TypeTag head, Expression expression, OperandPair alias) {
        this.head = head;
        this.expression = expression;
        this.alias = alias;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(NodeVisitor visitable, Object arg) {
        return visitable.visit(this,arg);
    }
}
