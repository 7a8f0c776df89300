/*
 * Syntax-tree node for a DAY call with one date argument and its surrounding tokens. It is
 * dispatched to visitors through the two accept overloads.
 */
package com.obletix;

/**
 * Representation of t D A Y ( <ExpressionNode> )
 * ==>
 * DAY ( <expression> ) */

public class DayNode implements SqlNode {

    public Token         nameToken;
    public Token         openParen;
    public ExpressionNode   dateArg;
    public Token         closeParen;

    public DayNode(Token name, Token open, ExpressionNode date, Token close) {
        nameToken = name;
        openParen = open;
        dateArg = date;
        closeParen = close;
    }
    /**
     * Creates the DAY, opening and closing tokens itself, so only the date expression is needed.
     */
    public DayNode(ExpressionNode date) {
        nameToken = new Token("DAY");
        openParen = new Token("(");
        dateArg = date;
        closeParen = new Token(")");
    }
    public void accept(Visitor v) {
        v.visit(this);
    }
    public Object accept(NodeVisitor v, Object argument) {
        return v.visit(this,argument);
    }
}
