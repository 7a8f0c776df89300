/*
 * Parse-tree node holding three child nodes in order, handed to either kind of visitor through its
 * overload for this type.
 */
package com.obletix;

/**
 * DROP USER name: DROP, USER and the user name.
 */
public class PasswordClause implements SqlNode {
    public SqlNode first;
    public SqlNode second;
    public SqlNode third;

    public PasswordClause(SqlNode first, SqlNode second, SqlNode third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
