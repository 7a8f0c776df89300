/*
 * Parse-tree node wrapping one Token; the constructor stores its argument in keyword, and accept
 * dispatches to the visitor's TimeNode overload.
 */
package com.obletix;

/**
 * Representation of t <Token>
 * ==>
 * <Token> */

public class TimeNode implements SqlNode {

    public Token         keyword;

    public TimeNode(Token name) {
        keyword = name;
    }
    public void accept(Visitor v) {
        v.visit(this);
    }
    public Object accept(NodeVisitor v, Object argument) {
        return v.visit(this,argument);
    }
}
