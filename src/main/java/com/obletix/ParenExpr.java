/*
 * Parse-tree node for a parenthesised expression that holds the inner operand and its closing
 * token, defaulting to a new ")" token, and dispatches to both visitor kinds.
 */
package com.obletix;

public class ParenExpr implements SqlNode {

    public ExpressionWrapper3 operand;
    public Token closingToken;

    public ParenExpr(ExpressionWrapper3 expr, Token closing) {
        operand = expr;
        closingToken = closing;
    }

    public ParenExpr(ExpressionWrapper3 expr) {
        operand = expr;
        closingToken = new Token(")");
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object o) {
        return v.visit(this, o);
    }
}
