/*
 * Parse-tree node for an ABS call that keeps the keyword, both parentheses and the argument, and
 * passes itself to either visitor kind through its accept overloads.
 */
package com.obletix;

public class AbsFunction implements SqlNode {
    public Token keyword;
    public Token openParen;
    public ExpressionNode argument;
    public Token closeParen;
    
    public AbsFunction(Token keyword, Token openParen, ExpressionNode argument, Token closeParen) {
        this.keyword = keyword; this.openParen = openParen; 
        this.argument = argument; this.closeParen = closeParen;
    }
    
    /**
     * Builds the node from the argument alone, with fresh ABS and parenthesis tokens in place of
     * parsed ones.
     */
    public AbsFunction(ExpressionNode argument) {
        keyword = new Token("ABS"); openParen = new Token("(");
        this.argument = argument; closeParen = new Token(")");
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
