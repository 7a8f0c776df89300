package com.obletix;

/**
 * Parse node for ENCODE(first, second). The function name, parentheses and separating comma are
 * each kept as tokens.
 */
public class EncodeExpr implements SqlVisitable {
    public Token functionToken;
    public Token openParen;
    public ExpressionNode first;
    public Token comma;
    public ExpressionNode second;
    public Token closeParen;

    public EncodeExpr(Token functionToken, Token openParen, ExpressionNode first, Token comma,
                      ExpressionNode second, Token closeParen) {
        this.functionToken = functionToken;
        this.openParen = openParen;
        this.first = first;
        this.comma = comma;
        this.second = second;
        this.closeParen = closeParen;
    }

    /**
     * Supplies default ENCODE, (, comma and ) tokens when only the two operands are known.
     */
    public EncodeExpr(ExpressionNode first, ExpressionNode second) {
        functionToken = new Token("ENCODE");
        openParen = new Token("(");
        this.first = first;
        comma = new Token(",");
        this.second = second;
        closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(final NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
