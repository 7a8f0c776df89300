package com.obletix;

/**
 * The FLOAT data type: the type keyword, an optional length and the column flags.
 */
public class IntersectNode implements SqlNode {
    public Token left;
    public Expression right;
    public OperandPair modifier;

    /**
     * The three parts are stored as given, with no null check. The visitor reads them by position.
     */
    public IntersectNode(Token left, Expression right, OperandPair modifier) {
        this.left = left;
        this.right = right;
        this.modifier = modifier;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
