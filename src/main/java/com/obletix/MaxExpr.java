package com.obletix;

/**
 * Node for a MAX aggregate; it holds a column as well as an operand expression between the
 * parentheses.
 */
public class MaxExpr implements SqlNode
{
    /// Keyword
    public TokenNode keyword;

    /// Left parent
    public TokenNode openParen;

    /// Column
    public Expression column;

    /// Operand
    public ExpressionNode expr;

    /// Closing parent
    public TokenNode closeParen;

    /**
     * Constructor.
     *
     * @param keyword A keyword
     * @param op      An '('
     * @param col     A column
     * @param o       An operand
     * @param clo     An ')'
     */
    public MaxExpr(TokenNode keyword, TokenNode op,
        Expression col, ExpressionNode o, TokenNode clo)
    {
        this.keyword    = keyword;
        this.openParen  = op;
        this.column     = col;
        this.expr       = o;
        this.closeParen = clo;
    }

    /**
     * Makes up the MAX keyword and parenthesis tokens; column and operand are stored as given.
     */
    public MaxExpr(Expression col, ExpressionNode o)
    {
        keyword    = new TokenNode("MAX");
        openParen  = new TokenNode("(");
        this.column    = col;
        this.expr       = o;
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
     * Returns whatever the visitor's overload for MaxExpr gives back for arg.
     */
    public Object accept(NodeVisitor nv, Object arg) {
        return nv.visit(this, arg);
    }
}
