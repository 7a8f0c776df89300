/*
 * Holds the call's parts in source order: two tokens, the argument and a last token, like FiveNode
 * without its optional part.
 */
package com.obletix;

/**
 * A function call with one argument.
 */
public class FourPartNode4 implements SqlNode {
    public Token first;
    public Token second;
    /**
     * The argument reaches the visitor through this wrapper of the expression's form choice.
     */
    public ExpressionNode third;
    public Token fourth;

    public FourPartNode4(Token first, Token second, ExpressionNode third, Token fourth) {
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
