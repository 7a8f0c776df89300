package com.obletix;

public class OrClause implements SqlNode {
    public Token keyword;
    public NotNode condition;

    public OrClause(Token keyword, NotNode condition) {
        this.keyword = keyword; this.condition = condition;
    }

    /**
     * Supplies its own OR token, so only the negatable condition is given.
     */
    public OrClause(NotNode condition) {
        keyword = new Token("OR");
        this.condition = condition;
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
