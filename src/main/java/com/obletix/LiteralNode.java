/*
 * Holds one ExpressionWrapper3 as a SQL node; both accept methods pass this node to the matching
 * visitor overload.
 */
package com.obletix;

public class LiteralNode implements SqlNode {
    public ExpressionWrapper3 child;

    public LiteralNode(ExpressionWrapper3 child) {
        this.child = child;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object ctx) {
        return visitor.visit(this, ctx);
    }
}
