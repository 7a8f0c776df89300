/*
 * Adds a check constraint to a table. visit reads the optional name and the condition text from
 * the parse tree. release checks the user's ALTER privilege, picks a name when none was given and
 * builds the ALTER TABLE text. execute sends that text to the table's nodes with this object as
 * the task, whose prepare records the constraint in xsysconstraints and xsyschecks and whose run
 * reloads the table's indexes.
 */
package com.obletix;

import java.sql.PreparedStatement;

/**
 * ALTER TABLE ... ADD [CONSTRAINT name] CHECK (condition): adds the check on the table's nodes
 * and records it (this is its own Task).
 */
public class CheckConstraint extends VisitorBase implements Executable, Task
{
	private AlterTableStatement statement;

	private Session session;

	private String name;

	private String condition;

	private String sql;

	public CheckConstraint(AlterTableStatement statement, Session session)
	{
		this.statement = statement;
		this.session = session;
	}

	/** The constraint: its optional name, then the check. */
	public Object visit(ArgList node, Object arg)
	{
		Expression named = (Expression) node.getChild(0);
		if (named.isPresent())
			name = (String) ((ConstraintDefinition) named.value).constraint.accept(statement, arg);
		// The condition is rebuilt against the table's definition, and its describe() text is both
		// stored in the catalog and sent to the nodes.
		ExpressionTreeBuilder builder = new ExpressionTreeBuilder(statement.getTableDef());
		((CheckNode) ((TypeTag) node.getChild(1)).inner).expression.accept(builder, arg);
		condition = builder.resultNode.describe();
		return null;
	}

	public boolean isActive()
	{
		// Only release sets sql, so execute builds the SQL at most once.
		return sql != null;
	}

	public void release() throws Exception
	{
		TableDescriptor table = statement.getTable();
		table.checkPrivilege(session.getUser(), Table.ALTER);
		// an unnamed check takes the first number from the count of constraints that no constraint has
		if (name == null)
			for (int i = table.getConstraints().size(); name == null || taken(table, name); i++)
				name = table.getName() + "_C" + i;
		// For example, a table t with two constraints, one already named t_C2, gets t_C3.
		sql = "ALTER TABLE " + table.getName() + " ADD CONSTRAINT " + name + " CHECK (" + condition + ")";
	}

	private boolean taken(TableDescriptor table, String candidate)
	{
		// Case is ignored, so T_C2 counts as taken by t_c2.
		for (java.util.Iterator it = table.getConstraints().iterator(); it.hasNext();)
			if (candidate.equalsIgnoreCase(((ConstraintInfo) it.next()).getConstraintName()))
				return true;
		return false;
	}

	public Object execute(SessionOps ops) throws Exception
	{
		if (!isActive())
			release();
		ops.executeAll(new String[] { sql }, statement.getTable().getNodes(), this, session);
		return ZERO;
	}

	public void prepare(Session session) throws Exception
	{
		Database db = Database.getInstance();
		// The id is drawn first because the xsyschecks row refers to it as constid.
		int constraintId = db.nextId("xsysconstraints", "constid");
		PreparedStatement ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysconstraints (constid, tableid, consttype, issoft, constname) VALUES (?, ?, 'C', 0, ?)");
		ps.setInt(1, constraintId);
		ps.setInt(2, statement.getTable().getTableId());
		ps.setString(3, name);
		ps.executeUpdate();
		ps.close();
		ps = db.getConnection().prepareStatement("INSERT INTO xsyschecks (checkid, constid, seqno, checkstmt) VALUES (?, ?, 0, ?)");
		ps.setInt(1, db.nextId("xsyschecks", "checkid"));
		ps.setInt(2, constraintId);
		ps.setString(3, condition);
		ps.executeUpdate();
		ps.close();
	}

	public void run() throws Exception
	{
		statement.getTable().reloadIndexes();
	}
}
