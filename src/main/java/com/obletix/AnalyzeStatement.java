/*
 * AST node for an ANALYZE statement, made of the keyword token and a target expression; the
 * SqlParser visit for it hands the statement to PairHandler.
 */
package com.obletix;

/**
 * Lightweight AST node for an analyzeStatement.
 */
public class AnalyzeStatement
  implements SqlNode
{
    public Token analyzeName;
    public Expression target;

    public AnalyzeStatement(Token analyzeName,
                            Expression target) {
        this.analyzeName = analyzeName;
        this.target = target;
    }
    /**
     * Supplies the ANALYZE token for nodes built in code rather than parsed.
     */
    public AnalyzeStatement(Expression target) {
        this.analyzeName = new Token("ANALYZE");
        this.target = target;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
