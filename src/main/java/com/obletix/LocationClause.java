package com.obletix;

/**
 * Location clause of CREATE TABLESPACE: LOCATION, the path string, ON and the nodes (a choice).
 */
public class LocationClause implements SqlNode {
    public Token locationKeyword;
    public SqlNode table;
    public Token onKeyword;
    public SqlNode location;

    /**
     * In clause order, table holds the path string and location the node choice.
     */
    public LocationClause(Token locationKeyword, SqlNode table, Token onKeyword, SqlNode location) {
        this.locationKeyword = locationKeyword;
        this.table = table;
        this.onKeyword = onKeyword;
        this.location = location;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
