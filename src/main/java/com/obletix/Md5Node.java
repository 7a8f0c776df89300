/*
 * Parse-tree node for MD5 applied to one expression, storing its keyword and parenthesis tokens
 * with the operand. The one-argument constructor builds those tokens so code-made nodes match
 * parsed ones, and accept dispatches to the visitor's overload for this type.
 */
package com.obletix;

public class Md5Node implements SqlVisitable {

    public TokenNode keyword;
    public TokenNode openParen;
    public ExpressionNode operand;
    public TokenNode closeParen;


    public Md5Node(TokenNode keyword, TokenNode openParen, ExpressionNode operand, TokenNode closeParen) {
        this.keyword = keyword;
        this.openParen = openParen;
        this.operand = operand;
        this.closeParen = closeParen;
    }

    public Md5Node(ExpressionNode operand) {
        keyword = new TokenNode("MD5");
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
