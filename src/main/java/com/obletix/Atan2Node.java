/*
 * Syntax-tree node for an ATAN2 call. It holds the two argument expressions and the name,
 * parenthesis and comma tokens around them, and both accept methods pass the node itself to the
 * matching visit overload.
 */
package com.obletix;

/**
 * Representation of t A T A N 2 ( <ExpressionNode> , <ExpressionNode> )
 * ==>
 * ATAN2 ( <expression> , <expression> ) */

public class Atan2Node implements SqlNode {

    public Token         nameToken;
    public Token         openParen;
    public ExpressionNode   firstArg;
    public Token         comma;
    public ExpressionNode   secondArg;
    public Token         closeParen;

    public Atan2Node(Token name, Token open, ExpressionNode first, Token separator, ExpressionNode second, Token close) {
        nameToken = name;
        openParen = open;
        firstArg = first;
        comma = separator;
        secondArg = second;
        closeParen = close;
    }
    /**
     * Makes fresh tokens for the name, both parentheses and the comma, so only the two argument
     * expressions need be supplied.
     */
    public Atan2Node(ExpressionNode first, ExpressionNode second) {
        nameToken = new Token("ATAN2");
        openParen = new Token("(");
        firstArg = first;
        comma = new Token(",");
        secondArg = second;
        closeParen = new Token(")");
    }
    public void accept(Visitor v) {
        v.visit(this);
    }
    /**
     * The argument goes to the visitor unchanged, and the visitor's result is returned as it is.
     */
    public Object accept(NodeVisitor v, Object argument) {
        return v.visit(this,argument);
    }
}
