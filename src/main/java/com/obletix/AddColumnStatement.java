/*
 * Builds and runs the SQL that adds one column to a table during ALTER TABLE. Visiting the parsed
 * argument list fills the column definition and either the NOT NULL flag or an AFTER column name.
 * prepare then locks the table, checks the definition and collects the statements. consume passes
 * those statements to the session together with a ConnectionHandler around this object. release
 * calls prepare and execute calls consume, so the visit must run first, then prepare, then
 * execute.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.HashMap;

public class AddColumnStatement extends VisitorBase implements Executable {
	private Session connection;
	private AlterTableStatement table;
	private ColumnDefinition columnDef;
	public boolean notNull = false;
	private String afterColumn = null;
	/**
	 * Stays null until prepare finishes without throwing, which is what hasStatements and isActive
	 * test.
	 */
	private String[] statements;

	public AddColumnStatement(
		AlterTableStatement table,
		Session connection
	) {
		this.connection = connection;
		this.table = table;
	}

	@Override
	public Object visit(
		ArgList node,
		Object arg
	) {
		Object o = null;
		SqlNode visitable;
		visitable = node.getChild(1);
		// The definition is bound to the altered table's definition and filled by visiting child 1
		// of the argument list.
		columnDef = new ColumnDefinition(table.getTableDef());
		visitable.accept(columnDef, null);
		// Child 2 is an optional clause: precedence 0 marks the column NOT NULL, and precedence 1
		// holds a nested argument list whose child 1 gives the AFTER column name through this
		// class's ColumnName visit.
		Expression e = (Expression) node.getChild(2);
		if (e.hasValue()) {
			ExpressionWrapper3 x = (ExpressionWrapper3) e.inner;
			switch (x.precedence) {
				case 0:
					notNull = true;
					break;
				case 1:
					ArgList args = (ArgList) x.inner;
					visitable = args.getChild(1);
					afterColumn = (String) visitable
							.accept(this, arg);
			}
		}
		// Always returns null, because the results are kept in fields.
		return o;
	}

	public ColumnDefinition getColumnDef() {
		return columnDef;
	}

	public AlterTableStatement getTable() {
		return table;
	}

	public boolean hasStatements() {
		return statements != null;
	}

	public void prepare() throws Exception {
		ArrayList statementList = new ArrayList();
		TableDescriptor tableDesc = table.getTable();

		// The table is locked with mode 6 before its columns are checked.
		tableDesc.lock(connection.getSession(),
				(short) 6);
		if (tableDesc.findColumn(columnDef.name) != null) {
			throw new SqlException("The Table Already Has A Column Named "
					+ columnDef.name);
		}
		// A decimal column counts here as the serial column, and a table may already have at most
		// one.
		if (columnDef.isDecimal()
				&& tableDesc.getSerialColumn() != null) {
			throw new SqlException("The Table Already Has A Serial Column");
		}

		String query = DateTimeSettings.ADD_COLUMN_SQL;
		HashMap substitution = new HashMap();
		substitution.put("table", tableDesc.getTableName());
		substitution.put("colname", columnDef.getDefinition());
		// Fills the table and colname placeholders of the configured template with the table name
		// and the column's definition text.
		query = TextUtil.substitute(query, substitution);
		// When EXECUTE_DIRECTLY is set, the ADD query goes to the parent statement's actions
		// instead of this list, so statements may then hold only the index statement or nothing at
		// all.
		if (DateTimeSettings.EXECUTE_DIRECTLY) {
			table.appendAction(query);
		} else {
			statementList.add(query);
		}

		// The AFTER column must already exist; its name is only checked and does not appear in any
		// generated SQL.
		if (afterColumn != null && tableDesc.findColumn(afterColumn) == null) {
			throw new SqlException("The Table Does Not Have A Column Named " + afterColumn);
		}
		// For a column c on table t this adds "create index <indexSerialName> on t ( c ) ".
		if (columnDef.isDecimal()) {
			statementList.add("create index " + ColumnDefinition.indexSerialName + " on "
					+ tableDesc.getTableName() + " " + "( " + columnDef.name + " ) ");
		}
		// An empty list yields an empty array rather than null, so hasStatements is true after any
		// prepare that completes.
		statements = (String[]) (String[]) statementList
				.toArray(new String[statementList.size()]);
	}

	public Object consume(SessionOps sessionOps) throws Exception {
		// The statements run together with the column names reported by the parent ALTER TABLE
		// statement.
		sessionOps.executeAll(statements, table
				.getColumnNames(), new ConnectionHandler(
				this), connection);
		return null;
	}

	@Override
	public Object visit(
		ColumnName node,
		Object arg
	) {
		Object o = null;
		// Precedence 0 is a bare token and 1 is a literal wrapping a token; any other value
		// returns null.
		switch (node.wrapper.precedence) {
			case 0:
				Token token = (Token) node.wrapper.inner;
				o = token.image;
				break;
			case 1:
				LiteralNode literal = (LiteralNode) node.wrapper.inner;
				token = (Token) literal.child.inner;
				o = token.image;
				break;
		}
		return o;
	}

	// ---------------------------------------- the names of its interfaces

	public boolean isActive() {
		return hasStatements();
	}

	public void release() throws Exception {
		prepare();
	}

	public Object execute(SessionOps s) throws Exception {
		return consume(s);
	}
}
