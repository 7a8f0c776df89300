/*
 * Syntax-tree node for a SPLIT_PART call with three argument expressions (source, delimiter,
 * index), the two commas between them, and the name and parenthesis tokens. Both accept overloads
 * hand the node itself to the visitor.
 */
package com.obletix;

/**
 * Representation of t S P L I T _ P A R T ( <ExpressionNode> , <ExpressionNode> , <ExpressionNode> )
 * ==>
 * SPLIT_PART ( <expression> , <expression> , <expression> ) */

public class SplitPartNode implements SqlNode {

    public Token         nameToken;
    public Token         openParen;
    public ExpressionNode   sourceArg;
    public Token         firstComma;
    public ExpressionNode   delimiterArg;
    public Token         secondComma;
    public ExpressionNode   indexArg;
    public Token         closeParen;

    public SplitPartNode(Token name, Token open, ExpressionNode source, Token firstSeparator, ExpressionNode delimiter,
                         Token secondSeparator, ExpressionNode index, Token close) {
        nameToken = name;
        openParen = open;
        sourceArg = source;
        firstComma = firstSeparator;
        delimiterArg = delimiter;
        secondComma = secondSeparator;
        indexArg = index;
        closeParen = close;
    }
    /**
     * Builds the name, parenthesis and both comma tokens itself, so only the three argument
     * expressions are supplied. Each comma gets its own Token object.
     */
    public SplitPartNode(ExpressionNode source, ExpressionNode delimiter, ExpressionNode index) {
        nameToken = new Token("SPLIT_PART");
        openParen = new Token("(");
        sourceArg = source;
        firstComma = new Token(",");
        delimiterArg = delimiter;
        secondComma = new Token(",");
        indexArg = index;
        closeParen = new Token(")");
    }
    public void accept(Visitor v) {
        v.visit(this);
    }
    /**
     * The visitor's return value is passed back unchanged.
     */
    public Object accept(NodeVisitor v, Object argument) {
        return v.visit(this,argument);
    }
}
