package com.obletix;

/**
 * The OFFSET clause: the keyword and the count token.
 */
public class OffsetClause implements SqlNode {
    /**
     * first is the OFFSET keyword and second the count token, kept as a token and not parsed here.
     */
    public Token first;
    public Token second;

    public OffsetClause(Token first, Token second) {
        this.first = first;
        this.second = second;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
