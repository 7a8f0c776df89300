/*
 * Parse-tree node for OVERLAY(source PLACING placing FROM from), storing every keyword and
 * parenthesis token with the three operand expressions so that the clause can be visited or
 * rebuilt in order.
 */
package com.obletix;

public class OverlayNode implements SqlVisitable {

    public TokenNode overlayKeyword;
    public TokenNode openParen;
    public ExpressionNode source;
    public TokenNode placingKeyword;
    public ExpressionNode placing;
    public TokenNode fromKeyword;
    public ExpressionNode from;
    /**
     * Holds an Expression for the result type rather than a token, and neither constructor derives
     * it from the operands.
     */
    public Expression resultType;
    public TokenNode closeParen;


    public OverlayNode(TokenNode overlayKeyword, TokenNode openParen, ExpressionNode source,
                       TokenNode placingKeyword, ExpressionNode placing, TokenNode fromKeyword, ExpressionNode from,
                       Expression resultType, TokenNode closeParen) {
        this.overlayKeyword = overlayKeyword;
        this.openParen = openParen;
        this.source = source;
        this.placingKeyword = placingKeyword;
        this.placing = placing;
        this.fromKeyword = fromKeyword;
        this.from = from;
        this.resultType = resultType;
        this.closeParen = closeParen;
    }

    /**
     * Builds a node from operands alone by creating the OVERLAY, PLACING, FROM and parenthesis
     * tokens, so nodes made in code have the same shape as parsed ones.
     */
    public OverlayNode(ExpressionNode source, ExpressionNode placing, ExpressionNode from, Expression resultType) {
        overlayKeyword = new TokenNode("OVERLAY");
        openParen = new TokenNode("(");
        this.source = source;
        placingKeyword = new TokenNode("PLACING");
        this.placing = placing;
        fromKeyword = new TokenNode("FROM");
        this.from = from;
        this.resultType = resultType;
        closeParen = new TokenNode(")");
    }


    public void accept(Visitor v) {
        v.visit(this);
    }


    /**
     * Returns whatever the visitor's overload for this node returns, passing arg straight through.
     */
    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }

}
