/*
 * Syntax-tree node for a SUBSTR call with source, start and length arguments and its surrounding
 * tokens, dispatched to visitors through two accept overloads.
 */
package com.obletix;

/**
 * Representation of t S U B S T R ( <ExpressionNode> , <ExpressionNode> <Expression> )
 * ==>
 * SUBSTR ( <expression> , <expression> <expression> ) */

public class SubstrNode implements SqlNode {

    public Token         nameToken;
    public Token         openParen;
    public ExpressionNode   sourceArg;
    public Token         comma;
    public ExpressionNode   startArg;
    /**
     * The length is typed Expression, unlike the two ExpressionNode arguments, and no comma token
     * of its own precedes it.
     */
    public Expression    lengthArg;
    public Token         closeParen;

    public SubstrNode(Token name, Token open, ExpressionNode source, Token separator, ExpressionNode start,
                      Expression length, Token close) {
        nameToken = name;
        openParen = open;
        sourceArg = source;
        comma = separator;
        startArg = start;
        lengthArg = length;
        closeParen = close;
    }
    /**
     * Makes the name, parenthesis and single comma tokens itself, so only the three arguments are
     * supplied.
     */
    public SubstrNode(ExpressionNode source, ExpressionNode start, Expression length) {
        nameToken = new Token("SUBSTR");
        openParen = new Token("(");
        sourceArg = source;
        comma = new Token(",");
        startArg = start;
        lengthArg = length;
        closeParen = new Token(")");
    }
    public void accept(Visitor v) {
        v.visit(this);
    }
    public Object accept(NodeVisitor v, Object argument) {
        return v.visit(this,argument);
    }
}
