/*
 * Keeps a two-argument LEFT call as its six source parts: four tokens and the two argument
 * expressions, in written order, so a visitor can walk it part by part.
 */
package com.obletix;

/**
 * LEFT(string, count).
 */
public class LeftJoinNode implements SqlNode {
    public Token leftKeyword;
    public Token openParen;
    public ExpressionNode left;
    public Token comma;
    public ExpressionNode right;
    public Token closeParen;

    /**
     * Takes the parsed tokens and expressions as given, with no checks.
     */
    public LeftJoinNode(Token leftKeyword, Token openParen, ExpressionNode left, Token comma,
            ExpressionNode right, Token closeParen) {
        this.leftKeyword = leftKeyword;
        this.openParen = openParen;
        this.left = left;
        this.comma = comma;
        this.right = right;
        this.closeParen = closeParen;
    }

    /**
     * Makes the LEFT keyword and the punctuation tokens itself.
     */
    public LeftJoinNode(ExpressionNode left, ExpressionNode right) {
        // Builds new tokens from the literal texts, so a node made in code has the same six
        // non-null parts as a parsed one.
        this.leftKeyword = new Token("LEFT");
        this.openParen = new Token("(");
        this.left = left;
        this.comma = new Token(",");
        this.right = right;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns the visitor's result for this node and passes arg through unchanged.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
