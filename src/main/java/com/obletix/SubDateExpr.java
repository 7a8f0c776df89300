/*
 * Holds the parsed pieces of a SUBDATE call: a date operand and a days operand, with the keyword,
 * parenthesis and comma tokens around them. It hands itself to either kind of visitor.
 */
package com.obletix;

/**
 * Represents SUBDATE(,) built-in function.
 * 
 */
public class SubDateExpr implements SqlNode{

    /// Keyword
    public TokenNode keyword;

    /// Left parent
    public TokenNode openParen;

    /// date
    public ExpressionNode date;

    /// comma
    public TokenNode comma;

    /// days 
    public ExpressionNode days;

    /// Closing parent
    public TokenNode closeParen;
    
    
    public SubDateExpr(TokenNode keyword, TokenNode op,
            ExpressionNode date, TokenNode comma, ExpressionNode days, TokenNode clo) {
        this.keyword    = keyword;
        this.openParen  = op;
        this.date= date;
        this.comma= comma;
        this.days=days;
        this.closeParen = clo;    
    }
    
    /**
     * Builds the node from its two operands alone and fills every token field with a fresh token:
     * SUBDATE, (, comma and ).
     */
    public SubDateExpr(ExpressionNode date, ExpressionNode days) {
        keyword    = new TokenNode("SUBDATE");
        openParen  = new TokenNode("(");
        this.date= date;
        this.comma= new TokenNode(",");
        this.days=days;
        closeParen = new TokenNode(")");    
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }
    
    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
