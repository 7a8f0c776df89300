package com.obletix;

import java.util.Vector;

/**
 * A list of column names: the first name and the further names.
 */
public class Subquery implements SqlNode {
    public SqlNode first;
    public SqlNode second;
    /** The names its readers give the first name and the further names (HavingClause). */
    public SqlNode select, query;
    public HavingClause arguments;
    public Vector items;

    public Subquery(SqlNode first, SqlNode second) {
        this.first = first;
        this.second = second;
        this.select = this.query = first;
        // second must be a HavingClause or null, otherwise this cast throws.
        this.arguments = (HavingClause) second;
        // items shares the clause's vector; it is not a copy.
        this.items = arguments == null ? null : arguments.items;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
