/*
 * Parse-tree node for one OR branch: the OR keyword, made fresh when only the condition is given,
 * and the NotNode condition it applies to.
 */
package com.obletix;

public class OrNode implements SqlNode {
    public Token keyword;
    public NotNode condition;

    public OrNode(Token keyword, NotNode condition) {
        this.keyword = keyword; this.condition = condition;
    }

    public OrNode(NotNode condition) {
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
