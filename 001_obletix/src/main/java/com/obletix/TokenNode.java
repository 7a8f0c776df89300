package com.obletix;

/**
 * Representation of t <Token>
 * ==>
 * <Token> */

public class TokenNode implements SqlNode {

    public Token         nameToken;

    /**
     * Wraps one token as a node so visitors can handle it like any other.
     */
    public TokenNode(Token name) {
        nameToken = name;
    }
    public void accept(Visitor v) {
        v.visit(this);
    }
    public Object accept(NodeVisitor v, Object argument) {
        return v.visit(this,argument);
    }
}
