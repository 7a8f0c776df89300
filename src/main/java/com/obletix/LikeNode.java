package com.obletix;

/**
 * The [NOT] LIKE predicate: optional NOT, LIKE, the pattern and an optional escape part.
 */
public class LikeNode implements SqlNode {
    public Expression first;
    public Token second;
    public BinaryCondition third;
    public Expression fourth;

    /**
     * first and fourth are the optional parts, second the LIKE token and third the pattern.
     */
    public LikeNode(Expression first, Token second, BinaryCondition third, Expression fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
