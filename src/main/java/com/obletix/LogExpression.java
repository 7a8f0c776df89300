/*
 * Represents a LOG call node that holds an argument and a data type expression between its
 * parentheses. Both accept methods dispatch to the visitor overload for this class, one with no
 * result and one returning a value.
 */
package com.obletix;

public class LogExpression implements SqlVisitable {
    public TokenNode logKeyword;
    public TokenNode openParen;
    public ExpressionNode argument;
    public Expression dataType;
    public TokenNode closeParen;

    public LogExpression(TokenNode logKeyword, TokenNode openParen, ExpressionNode argument, Expression dataType, TokenNode closeParen) {
        this.logKeyword = logKeyword;
        this.openParen = openParen;
        this.argument = argument;
        this.dataType = dataType;
        this.closeParen = closeParen;
    }

    /**
     * Builds the node without source tokens by creating LOG, ( and ) here; argument and dataType
     * are stored exactly as passed, so a null dataType stays null.
     */
    public LogExpression(ExpressionNode argument, Expression dataType) {
        this.logKeyword = new TokenNode("LOG");
        this.openParen = new TokenNode("(");
        this.argument = argument;
        this.dataType = dataType;
        this.closeParen = new TokenNode(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * The context object is forwarded untouched, and the visitor's return value becomes this
     * method's result.
     */
    public Object accept(NodeVisitor v, Object context) {
        return v.visit(this, context);
    }
}
