package com.obletix;

/**
 * Syntax node with a left ArgList and a right Expression. Dispatch goes to the matching
 * visitor overload.
 */
public class BinaryExpression
    implements SqlNode
{
    public ArgList left;
    public Expression right;

    public BinaryExpression(ArgList left, Expression right) {
        super();
        this.left = left;
        this.right = right;
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object _void_) {
        return v.visit(this, _void_);
    }

}
