/*
 * Holds a parsed DATEDIFF call as its six syntax pieces (keyword, both parentheses, separator and
 * the two date expressions) and dispatches itself to either kind of visitor.
 */
package com.obletix;

public class DateDiffExpression implements SqlNode {
    public Token dateDiffToken;
    public Token openParen;
    public ExpressionNode startDate;
    public Token separator;
    public ExpressionNode endDate;
    public Token closeParen;

    public DateDiffExpression(Token dateDiffToken,
                              Token openParen,
                              ExpressionNode startDate,
                              Token separator,
                              ExpressionNode endDate,
                              Token closeParen) {
        this.dateDiffToken = dateDiffToken;
        this.openParen = openParen;
        this.startDate = startDate;
        this.separator = separator;
        this.endDate = endDate;
        this.closeParen = closeParen;
    }

    /**
     * Builds the node from the two expressions alone, creating the keyword and punctuation tokens
     * itself so the node has the same shape as one parsed from text.
     */
    public DateDiffExpression(ExpressionNode start, ExpressionNode end) {
        this.dateDiffToken = new Token("DATEDIFF");
        this.openParen = new Token("(");
        this.startDate = start;
        this.separator = new Token(",");
        this.endDate = end;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    /**
     * Returns whatever the visitor's overload for this node type returns, passing arg through
     * unchanged.
     */
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
