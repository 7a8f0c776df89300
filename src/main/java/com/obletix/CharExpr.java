package com.obletix;

public class CharExpr implements SqlNode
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
    public CharExpr(TokenNode keyword, TokenNode op,
                           ExpressionNode operand, TokenNode clo)
    {
        this.keyword    = keyword;
        this.openParen  = op;
        this.operand    = operand;
        this.closeParen = clo;
    }

    public CharExpr(ExpressionNode operand)
    {
        // Uses the keyword CHR, not the class name, when building from an operand alone.
        keyword    = new TokenNode("CHR");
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
     * Returns whatever the visitor's overload for CharExpr gives back for arg.
     */
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
