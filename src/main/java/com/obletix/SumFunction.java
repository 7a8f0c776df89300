/*
 * Holds a parsed SUM call as its keyword, its parentheses and two expression parts, and hands
 * itself to either kind of visitor. It is built either from all five parsed pieces or from the two
 * expression parts alone.
 */
package com.obletix;

/**
 * SUM(expression), with an optional quantifier before the expression.
 */
public class SumFunction implements SqlNode {
    public Token function;
    public Token openParen;
    public Expression operand;
    public ExpressionNode expression;
    public Token closeParen;

    public SumFunction(Token function, Token openParen, Expression operand,
            ExpressionNode expression, Token closeParen) {
        this.function = function;
        this.openParen = openParen;
        this.operand = operand;
        this.expression = expression;
        this.closeParen = closeParen;
    }

    /**
     * Makes the SUM keyword and the punctuation tokens itself.
     */
    public SumFunction(Expression operand, ExpressionNode expression) {
        // The three tokens are built from their text here, so only operand and expression need to
        // come from the caller.
        this.function = new Token("SUM");
        this.openParen = new Token("(");
        this.operand = operand;
        this.expression = expression;
        this.closeParen = new Token(")");
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns the visitor's result as it is and passes arg through untouched.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
