/*
 * Parse-tree node for a single-quote token, which dispatches itself to the visitors like the other
 * nodes.
 */
package com.obletix;

public class QuoteNode implements SqlVisitable {
    public Token quote;

    public QuoteNode(Token quote) {
        this.quote = quote;
    }

    /**
     * Supplies a one-character quote token when none comes from the parser.
     */
    public QuoteNode() {
        quote = new Token("\'");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
