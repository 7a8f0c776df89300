/*
 * Syntax tree node for an LTRIM call that holds the operand expression, its alias and the
 * surrounding tokens, for visitors to walk through the accept methods.
 */
package com.obletix;

// LTRIM Function := 'LTRIM' '(' <Expression tree> ')' <Expression alias>

public class LtrimFunction implements SqlVisitable {
    public TokenNode functionName; // "LTRIM"

    public TokenNode openParen;
    public ExpressionNode operand;
    public Expression operandAlias;
    public TokenNode closeParen;

    public LtrimFunction(TokenNode A, TokenNode B,
                         ExpressionNode E, Expression N, TokenNode C) {

        functionName = A;
        openParen = B;
        operand = E;
        operandAlias = N;
        closeParen = C;
    }

    /**
     * Builds the node from the operand and alias alone, creating the LTRIM and parenthesis tokens
     * with fixed text.
     */
    public LtrimFunction(ExpressionNode engkey, Expression engname) {

        functionName = new TokenNode("LTRIM");
        openParen = new TokenNode("(");
        operand = engkey;
        operandAlias = engname;
        closeParen = new TokenNode(")");
    }

    public void accept(Visitor V) {
        V.visit(this);
    }

    public Object accept(NodeVisitor V, Object A) {
        return V.visit(this, A);
    }
}
