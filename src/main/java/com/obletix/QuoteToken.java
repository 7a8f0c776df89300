/*
 * Syntax node for a quote token; the no-argument constructor makes a single-quote token, and
 * accept passes the node to a visitor.
 */
package com.obletix;

public class QuoteToken implements SqlVisitable {

    public TokenNode quote;

    public QuoteToken(TokenNode quote) {
        this.quote = quote;
    }

    public QuoteToken() {
        this.quote = new TokenNode("'");
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object accept(NodeVisitor visitable, Object arg) {
        return visitable.visit(this,arg);
    }
}
