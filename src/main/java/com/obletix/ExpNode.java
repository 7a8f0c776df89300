/*
 * Parse-tree node for EXP applied to one expression, keeping the keyword and parenthesis tokens
 * beside the operand. The one-argument constructor creates those tokens itself, and both accept
 * methods hand the node to the visitor's matching visit overload.
 */
package com.obletix;

public class ExpNode implements SqlVisitable {

    public TokenNode keyword;
    public TokenNode openParen;
    public ExpressionNode operand;
    public TokenNode closeParen;


    public ExpNode(TokenNode keyword, TokenNode openParen, ExpressionNode operand, TokenNode closeParen) {
        this.keyword = keyword;
        this.openParen = openParen;
        this.operand = operand;
        this.closeParen = closeParen;
    }

    public ExpNode(ExpressionNode operand) {
        keyword = new TokenNode("EXP");
        openParen = new TokenNode("(");
        this.operand = operand;
        closeParen = new TokenNode(")");
    }


    public void accept(Visitor v) {
        v.visit(this);
    }


    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }

}
