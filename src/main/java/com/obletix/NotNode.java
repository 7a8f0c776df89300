package com.obletix;

/**
 * A term of a condition: a factor and the further AND factors.
 */
public class NotNode implements SqlNode {
    /**
     * The leading factor; second holds the AND factors that follow it, if any.
     */
    public IdentifierNode first;
    public HavingClause second;

    public NotNode(IdentifierNode first, HavingClause second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Double dispatch: the visitor's overload is picked by this node's static type.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
