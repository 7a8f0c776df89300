/*
 * Parse-tree node for INDEXES ON a table. Both constructors set table and tableName to the same
 * wrapper, and the one-argument form makes fresh INDEXES and ON tokens.
 */
package com.obletix;

public class IndexesClause implements SqlNode {
    public Token keyword;
    public Token onKeyword;
    public NodeWrapper table;
    /** The name ShowIndexStatement reads the table under. */
    public NodeWrapper tableName;

    public IndexesClause(Token keyword, Token onKeyword, NodeWrapper table) {
        this.keyword = keyword;
        this.onKeyword= onKeyword;
        this.table = table;
        this.tableName = table;
    }

    public IndexesClause(NodeWrapper table) {
        keyword = new Token("INDEXES");
        onKeyword = new Token("ON");
        this.table = table;
        this.tableName = table;
    }

    public void accept(Visitor v) {
        v.visit(this);
    }

    public Object accept(NodeVisitor v, Object arg) {
        return v.visit(this, arg);
    }
}
