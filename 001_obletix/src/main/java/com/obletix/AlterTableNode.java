package com.obletix;

/**
 * Body of ALTER TABLE: the TABLE keyword, the table, the first action (a choice) and the further actions.
 */
public class AlterTableNode implements SqlNode {
    public Token first;
    public NodeWrapper second;
    public ExpressionWrapper3 third;
    public HavingClause fourth;

    public AlterTableNode(Token first, NodeWrapper second, ExpressionWrapper3 third,
            HavingClause fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
