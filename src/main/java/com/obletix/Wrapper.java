/*
 * Wraps a single TypeTag operand as a visitable node, so both visitor kinds can dispatch on it.
 */
package com.obletix;

public class Wrapper implements SqlVisitable {
    public TypeTag operand;

    public Wrapper(TypeTag operand) {
        this.operand = operand;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor v, Object context) {
        return v.visit(this, context);
    }
}
