/*
 * Syntax tree node for a CREATE ... ON statement that keeps the keyword and parenthesis tokens
 * beside the index name, table, column list, options, schema, table spec, index type and
 * tablespace expressions. Visitors reach it through the two accept methods, one with an argument
 * and a result and one without.
 */
package com.obletix;

// CREATE ... ON ... ( ... ) statement node
public class CreateIndexStatement implements SqlVisitable {

    public TokenNode createKeyword;     //'CREATE'
    public Expression indexName;
    public Expression tableName;
    public ColumnName columnList;
    public TokenNode onKeyword;         //'ON'
    public NodeWrapper indexOptions;
    public Expression schemaName;
    public TokenNode openParen;         //'('
    public TableSpec tableSpec;
    public TokenNode closeParen;        //')'
    public Expression indexType;
    public Expression tablespaceName;

    /**
     * Used when every token comes from the parser; all twelve values are stored as given, nulls
     * included.
     */
    public CreateIndexStatement(
            TokenNode createKeyword, Expression indexName,
            Expression tableName, ColumnName columnList,
            TokenNode onKeyword, NodeWrapper indexOpts,
            Expression schemaName, TokenNode openParen,
            TableSpec tableSpec, TokenNode closeParen,
            Expression indexType, Expression tablespaceName) {
        this.createKeyword = createKeyword;
        this.indexName = indexName;
        this.tableName = tableName;
        this.columnList = columnList;
        this.onKeyword = onKeyword;
        this.indexOptions = indexOpts;
        this.schemaName = schemaName;
        this.openParen = openParen;
        this.tableSpec = tableSpec;
        this.closeParen = closeParen;
        this.indexType = indexType;
        this.tablespaceName = tablespaceName;
    }

    /**
     * Builds the node without parsed tokens: the CREATE, ON and parenthesis tokens are made with
     * fixed text, so only the eight content parts are passed in.
     */
    public CreateIndexStatement(
                                       Expression indexName,
                                       Expression tableName, ColumnName columnList,
                                       NodeWrapper indexOpts,
                                       Expression schemaName,
                                       TableSpec tableSpec,
                                       Expression indexType, Expression tablespaceName) {
        this.createKeyword = new TokenNode("CREATE");
        this.indexName = indexName;
        this.tableName = tableName;
        this.columnList = columnList;
        this.onKeyword  = new TokenNode("ON");
        this.indexOptions = indexOpts;
        this.schemaName = schemaName;
        this.openParen = new TokenNode("(");
        this.tableSpec = tableSpec;
        this.closeParen = new TokenNode(")");
        this.indexType = indexType;
        this.tablespaceName = tablespaceName;
    }

    /**
     * Double dispatch: the visitor overload for CreateIndexStatement is chosen from the static
     * type of this.
     */
    public void accept(Visitor V) {
        V.visit(this);
    }

    /**
     * Returns whatever the matching visit returns and passes the argument through unchanged.
     */
    public Object accept(NodeVisitor V, Object A) {
        return V.visit(this, A);
    }
}
