/*
 * Parse-tree node for an ATAN call, built from parsed tokens or, given only the argument, from
 * fresh ATAN and parenthesis tokens; accept hands the node to the matching visitor overload.
 */
package com.obletix;

public class AtanFunction implements SqlNode {
    public Token keyword, openParen, closeParen;
    public ExpressionNode argument;
    
    public AtanFunction(Token keyword, Token openParen, ExpressionNode argument, Token closeParen) {
        this.keyword = keyword; this.openParen = openParen;
        this.argument = argument; this.closeParen = closeParen;
    }
    
    public AtanFunction(ExpressionNode argument) {
        keyword = new Token("ATAN"); openParen = new Token("(");
        this.argument = argument; closeParen = new Token(")");
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
