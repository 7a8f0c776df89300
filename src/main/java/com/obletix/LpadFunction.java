/*
 * Parse-tree node for an LPAD call. It keeps every token of the call beside the three argument
 * expressions and the trailing operand, so visitors can rebuild the call token by token. Both
 * constructors fill the same nine fields: one takes the parser's tokens and the other makes them
 * itself.
 */
package com.obletix;

/**
 * LPAD(string, length, fill) with an optional trailing part.
 */
public class LpadFunction implements SqlNode {
    public Token function;
    public Token openParen;
    public ExpressionNode string;
    public Token separator1;
    public ExpressionNode length;
    public Token separator2;
    public ExpressionNode padString;
    /**
     * Held as an Expression, unlike the three arguments, which are ExpressionNodes.
     */
    public Expression operand;
    public Token closeParen;

    public LpadFunction(Token function, Token openParen, ExpressionNode string, Token separator1,
            ExpressionNode length, Token separator2, ExpressionNode padString, Expression operand,
            Token closeParen) {
        this.function = function;
        this.openParen = openParen;
        this.string = string;
        this.separator1 = separator1;
        this.length = length;
        this.separator2 = separator2;
        this.padString = padString;
        this.operand = operand;
        this.closeParen = closeParen;
    }

    /**
     * Makes the LPAD keyword and the punctuation tokens itself.
     */
    public LpadFunction(ExpressionNode string, ExpressionNode length, ExpressionNode padString, Expression operand) {
        // Gives the built node the same shape as a parsed one, so a visitor needs no separate case
        // for it.
        this.function = new Token("LPAD");
        this.openParen = new Token("(");
        this.string = string;
        this.separator1 = new Token(",");
        this.length = length;
        this.separator2 = new Token(",");
        this.padString = padString;
        this.operand = operand;
        this.closeParen = new Token(")");
    }

    /**
     * Double dispatch: the call resolves to the Visitor overload for LpadFunction.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Passes arg through unchanged and returns whatever the NodeVisitor's overload for this node
     * returns.
     */
    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
