/*
 * Holds the DROP keyword, the TABLE keyword and the table name; either constructor fills all
 * three, and both accept methods pass the whole node to the visitor.
 */
package com.obletix;

/**
 * DROP TABLE statement.
 */
public class DropTableStatement implements SqlNode {
    public Token dropKeyword;
    public Token tableKeyword;
    public NodeWrapper tableName;

    public DropTableStatement(Token dropKeyword, Token tableKeyword, NodeWrapper tableName) {
        this.dropKeyword = dropKeyword;
        this.tableKeyword = tableKeyword;
        this.tableName = tableName;
    }

    /**
     * Makes the DROP and TABLE keyword tokens itself.
     */
    public DropTableStatement(NodeWrapper tableName) {
        // Fresh keyword tokens let a caller build the statement from a table name alone.
        this.dropKeyword = new Token("DROP");
        this.tableKeyword = new Token("TABLE");
        this.tableName = tableName;
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }
}
