package com.obletix;

/**
 * CURRENT_TIME node with an optional precision expression.
 */
public class CurrentTimeExpr implements SqlNode {
    /// Keyword
    public TokenNode keyword;

    /// Expression
    public Expression precision;

    /**
     * Constructor.
     *
     * @param keyword A keyword
     * @param params  A Expression
     */
    public CurrentTimeExpr(TokenNode keyword, Expression params) {
        this.keyword   = keyword;
        this.precision = params;
    }

    /**
     * Makes up the CURRENT_TIME keyword token; params may be whatever the caller passes.
     */
    public CurrentTimeExpr(Expression params) {
        this.keyword   = new TokenNode("CURRENT_TIME");
        this.precision = params;
    }

    /**
     * Lets a visitor visit this node.
     *
     * @param v The visitor
     */
    public void accept(Visitor v)
    {
        v.visit(this);
    }
    
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
