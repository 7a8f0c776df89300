/*
 * Holds the call's parts in source order: two tokens, the argument, the optional part and a last
 * token; accept passes the whole node to the visitor.
 */
package com.obletix;

/**
 * A function call with one argument and an optional part.
 */
public class FiveNode implements SqlNode {
    public Token first;
    public Token second;
    public ExpressionNode third;
    /**
     * isPresent tells whether the optional part was written; its value is null when it was not.
     */
    public Expression fourth;
    public Token fifth;

    public FiveNode(Token first, Token second, ExpressionNode third, Expression fourth,
            Token fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
