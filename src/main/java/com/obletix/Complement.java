/*
 * Syntax node wrapping one ExpressionWrapper3 operand; each accept overload hands the node to the
 * visitor and returns any result.
 */
package com.obletix;

public class Complement
    implements SqlNode
{
    public ExpressionWrapper3 operand;

    public Complement(ExpressionWrapper3 operand) {
        super();
        this.operand = operand;
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object _void_) {
        return v.visit(this, _void_);
    }

}
