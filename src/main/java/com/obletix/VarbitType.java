/*
 * AST node for a VARBIT type, holding the keyword token and its length expression.
 */
package com.obletix;

/**
 * Lightweight AST node for varbitType.
 */
public class VarbitType
  implements SqlNode
{
    public Token varbitName;
    public Expression length;

    public VarbitType(Token varbitName,
                      Expression length) {
        this.varbitName = varbitName;
        this.length = length;
    }
    /**
     * Supplies the VARBIT token; length is stored as given, with no parenthesis tokens around it.
     */
    public VarbitType(Expression length) {
        this.varbitName = new Token("VARBIT");
        this.length = length;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
