package com.obletix;

public class SignExpr implements SqlNode
{
    /// Keyword
    public TokenNode keyword;

    /// Left parent
    public TokenNode openParen;

    /// Operand
    public ExpressionNode operand;

    /// Closing parent
    public TokenNode closeParen;

    /**
     * Constructor.
     *
     * @param keyword A keyword
     * @param op      An '('
     * @param operand An operand
     * @param clo     An ')'
     */
    public SignExpr(TokenNode keyword, TokenNode op,
                           ExpressionNode operand, TokenNode clo)
    {
        this.keyword    = keyword;
        this.openParen  = op;
        this.operand    = operand;
        this.closeParen = clo;
    }

    /**
     * Builds a SIGN call from just its operand, making up the keyword and parenthesis tokens.
     */
    public SignExpr(ExpressionNode operand)
    {
        keyword    = new TokenNode("SIGN");
        openParen  = new TokenNode("(");
        this.operand   = operand;
        closeParen = new TokenNode(")");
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
    
    /**
     * Returns whatever the visitor's overload for SignExpr gives back for arg.
     */
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
