/*
 * Parse-tree node for the SERIAL keyword, holding its token and dispatching itself to either
 * visitor kind.
 */
package com.obletix;

public class PrimitiveVisitorNode implements SqlVisitable {
    public Token keyword;

    public PrimitiveVisitorNode(Token keyword) {
        this.keyword = keyword;
    }

    /**
     * Creates its own "SERIAL" token when no parsed token is given.
     */
    public PrimitiveVisitorNode() {
        keyword = new Token("SERIAL");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
