/*
 * Parse-tree node for a DATE column type that keeps its type token, defaulting to a new DATE
 * token, and dispatches to both visitor kinds.
 */
package com.obletix;

public class DateType implements SqlNode {

    public Token dataType;

    public DateType(Token columnSpec) {
        dataType = columnSpec;
    }

    public DateType() {
        dataType = new Token("DATE");
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object o) {
        return v.visit(this, o);
    }
}
