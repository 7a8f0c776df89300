/*
 * Parse-tree node pairing a keyword token with a length expression; the one-argument constructor
 * supplies a BIT token, and accept hands the node to the visitor.
 */
package com.obletix;

public class DeleteNode implements SqlNode {
    public Token keyword;
    public Expression length;

    public DeleteNode(Token keyword, Expression length) {
        this.keyword = keyword; 
        this.length = length;
    }

    public DeleteNode(Expression length) {
        keyword = new Token("BIT");
        this.length = length;
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
