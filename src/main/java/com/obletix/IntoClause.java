/*
 * Parse-tree node for an INTO clause holding the keyword, the target table expression and the
 * wrapped column list; the two-argument constructor makes its own INTO token.
 */
package com.obletix;

public class IntoClause implements SqlNode {
    public Token keyword;
    public Expression table;
    public NodeWrapper columns;
    
    public IntoClause(Token keyword, Expression table, NodeWrapper columns) {
        this.keyword = keyword; this.table = table;
        this.columns = columns;
    }
    
    public IntoClause(Expression table, NodeWrapper columns) {
        keyword = new Token("INTO");
        this.table = table;
        this.columns = columns;
    }
    
    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
