package com.obletix;

/**
 * The LIMIT clause: the keyword and the count (a choice).
 */
public class LimitClause implements SqlNode {
    public Token keyword;
    public ExpressionWrapper3 count;

    /**
     * keyword is the parsed LIMIT token; the one-argument constructor makes its own, so both forms
     * carry one.
     */
    public LimitClause(Token keyword, ExpressionWrapper3 count) {
        this.keyword = keyword;
        this.count = count;
    }

    /**
     * Makes the LIMIT keyword token itself.
     */
    public LimitClause(ExpressionWrapper3 count) {
        this.keyword = new Token("LIMIT");
        this.count = count;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
