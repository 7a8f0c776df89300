package com.obletix;

/**
 * Body of ALTER TABLE: the TABLE keyword, the table, the first action (a choice) and the further actions.
 */
public class AlterTableNode implements SqlNode {
    public Token first;
    public NodeWrapper second;
    public ExpressionWrapper3 third;
    public HavingClause fourth;
    /** The names AlterTableStatement reads the parts under. */
    public Token keyword;
    public NodeWrapper tableRef;
    public ExpressionWrapper3 action;
    public HavingClause moreActions;

    public AlterTableNode(Token first, NodeWrapper second, ExpressionWrapper3 third,
            HavingClause fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        // Both sets of names refer to the same objects, but assigning one field later does not
        // update its twin.
        this.keyword = first;
        this.tableRef = second;
        this.action = third;
        this.moreActions = fourth;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
