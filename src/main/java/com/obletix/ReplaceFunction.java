/*
 * Holds a REPLACE call as seven parts: keyword, parentheses, one comma and three arguments. The
 * first constructor keeps parsed tokens; the second makes the tokens from their text, so code can
 * build the node from arguments alone. Either accept method dispatches to a visitor.
 */
package com.obletix;

/**
 * REPLACE(string, from, to); the last argument is an optional part.
 */
public class ReplaceFunction implements SqlNode {
    public Token replaceKeyword;
    public Token openParen;
    public ExpressionNode firstArg;
    public Token comma;
    public ExpressionNode secondArg;
    /**
     * Unlike the two arguments before it, this one is typed as Expression.
     */
    public Expression thirdArg;
    public Token closeParen;

    public ReplaceFunction(Token replaceKeyword, Token openParen, ExpressionNode firstArg,
            Token comma, ExpressionNode secondArg, Expression thirdArg, Token closeParen) {
        this.replaceKeyword = replaceKeyword;
        this.openParen = openParen;
        this.firstArg = firstArg;
        this.comma = comma;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.closeParen = closeParen;
    }

    /**
     * Makes the REPLACE keyword and the punctuation tokens itself.
     */
    public ReplaceFunction(ExpressionNode firstArg, ExpressionNode secondArg, Expression thirdArg) {
        this.replaceKeyword = new Token("REPLACE");
        this.openParen = new Token("(");
        this.firstArg = firstArg;
        this.comma = new Token(",");
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.closeParen = new Token(")");
    }

    /**
     * The visitor gets no argument and nothing is returned.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Passes arg unchanged and returns the result of the visitor's visit for this node.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
