package com.obletix;

/**
 * The select list: its first item and the further items, each "," and an item.
 */
public class NodePair implements SqlNode {
    public WrapperExpr first;
    public HavingClause second;

    public NodePair(WrapperExpr first, HavingClause second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Both accept methods hand this pair to the visitor's NodePair overload and do nothing else.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
