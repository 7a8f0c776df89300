/*
 * Represents a CREATE TABLE statement as a syntax-tree node holding keyword and parenthesis
 * tokens, the table name, column list, constraints, options, and trailing tablespace, partition,
 * comment and storage expressions. Both constructors fill every field: the longer one takes each
 * token from its caller, while the shorter one makes the CREATE, TABLE, ( and ) tokens itself. The
 * node has no behaviour beyond passing itself to a Visitor or NodeVisitor, which read its public
 * fields directly.
 */
package com.obletix;

public class CreateTableStatement implements SqlNode {
	public Token createKeyword;
	public Expression tableName;
	public Token tableKeyword;
	public NodeWrapper columns;
	public Token openParen;
	public Complement constraints;
	public HavingClause options;
	public Token closeParen;
	public Expression tablespace;
	public Expression partition;
	public Expression comment;
	public Expression storage;

	public CreateTableStatement(Token createKeyword, Expression tableName, Token tableKeyword, NodeWrapper columns,
			Token openParen, Complement constraints, HavingClause options, Token closeParen, Expression tablespace,
			Expression partition, Expression comment, Expression storage) {
		this.createKeyword = createKeyword;
		this.tableName = tableName;
		this.tableKeyword = tableKeyword;
		this.columns = columns;
		this.openParen = openParen;
		this.constraints = constraints;
		this.options = options;
		this.closeParen = closeParen;
		this.tablespace = tablespace;
		this.partition = partition;
		this.comment = comment;
		this.storage = storage;
	}

	/**
	 * Builds a node without caller-supplied tokens: CREATE, TABLE and both parentheses are made
	 * fresh here, so only the structural parts need to be passed in.
	 */
	public CreateTableStatement(Expression tableName, NodeWrapper columns, Complement constraints, HavingClause options,
			Expression tablespace, Expression partition, Expression comment, Expression storage) {
		this.createKeyword = new Token("CREATE");
		this.tableName = tableName;
		this.tableKeyword = new Token("TABLE");
		this.columns = columns;
		this.openParen = new Token("(");
		this.constraints = constraints;
		this.options = options;
		this.closeParen = new Token(")");
		this.tablespace = tablespace;
		this.partition = partition;
		this.comment = comment;
		this.storage = storage;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Returns whatever the NodeVisitor produces for this node, passing obj through to it
	 * unchanged.
	 */
	public Object accept(NodeVisitor nodeVisitor, Object obj) {
		return nodeVisitor.visit(this, obj);
	}
}
