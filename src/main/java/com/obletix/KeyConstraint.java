/*
 * Reads a key constraint from its syntax tree, checks it against the table, then runs it on each
 * of the table's nodes and records it. visit must run first; it fills the name, the primary flag
 * and the column names. release then checks rights, chooses a default name, looks for a unique
 * index it can reuse and builds the statement text, and a non-null text marks the object active.
 * execute calls release if it has not run, then sends the text to the nodes with a task. For a
 * unique key that task is this object: prepare writes the catalog row and run reloads the table's
 * indexes.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;

/**
 * ALTER TABLE ... ADD [CONSTRAINT name] PRIMARY KEY | UNIQUE (columns): adds the key on the
 * table's nodes and records it; a primary key through ConstraintCreator, a unique key as its own
 * Task.
 */
public class KeyConstraint extends VisitorBase implements Executable, Task
{
	private AlterTableStatement statement;

	private Session session;

	private String name;

	private boolean primary;

	private List columns;

	/**
	 * Stays -1 until release finds a reusable index or prepare builds one.
	 */
	private int indexId = -1;

	/**
	 * Null until release builds the statement, and isActive tests it.
	 */
	private String sql;

	public KeyConstraint(AlterTableStatement statement, Session session)
	{
		this.statement = statement;
		this.session = session;
	}

	/** The constraint: its optional name, then the key and its columns. */
	public Object visit(ArgList node, Object arg)
	{
		Expression named = (Expression) node.getChild(0);
		if (named.isPresent())
			name = (String) ((ConstraintDefinition) named.value).constraint.accept(statement, arg);
		ArgList key = (ArgList) ((TypeTag) node.getChild(1)).inner;
		// Precedence 0 on the key choice means PRIMARY KEY; any other value is treated as UNIQUE.
		primary = ((TypeTag) key.getChild(0)).precedence == 0;
		ColumnNameCollector collector = new ColumnNameCollector();
		key.getChild(1).accept(collector, null);
		columns = collector.getNames();
		return null;
	}

	public AlterTableStatement getTable()
	{
		return statement;
	}

	/** The id of a unique index over the key's columns, or -1 when one is to be made. */
	public int getIndexId()
	{
		return indexId;
	}

	public List getColumnNames()
	{
		return columns;
	}

	public String getName()
	{
		return name;
	}

	public boolean isActive()
	{
		return sql != null;
	}

	public void release() throws Exception
	{
		TableDescriptor table = statement.getTable();
		table.checkPrivilege(session.getUser(), Table.ALTER);
		// This single-primary-key check is the only one; unique keys are not checked here.
		if (primary && table.getPrimaryKey() != null)
			throw new SqlException("Table " + table.getName() + " has a primary key");
		StringBuffer list = new StringBuffer();
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			// Names come from the table's column definitions, so the statement uses their stored
			// spelling and joins them with commas, for example "a, b".
			list.append(table.getColumn((String) it.next()).getName()).append(it.hasNext() ? ", " : "");
		}
		if (name == null)
			name = table.getName() + (primary ? "_pkey" : "_U" + table.getConstraints().size());
		// An index is reused only if it is unique, not owned by a constraint and has exactly as
		// many columns as the key; if several match, the last one wins.
		for (Iterator it = table.getIndexes(columns).iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			if (index.isUnique() && !index.constraint && index.getColumns().size() == columns.size())
				indexId = index.id;
		}
		sql = "ALTER TABLE " + table.getName() + " ADD CONSTRAINT " + name + (primary ? " PRIMARY KEY (" : " UNIQUE (") + list + ")";
	}

	public Object execute(SessionOps ops) throws Exception
	{
		if (!isActive())
			release();
		// A primary key uses ConstraintCreator as the task, so prepare and run below apply only to
		// unique keys.
		ops.executeAll(new String[] { sql }, statement.getTable().getNodes(), primary ? (Task) new ConstraintCreator(this) : this, session);
		return ZERO;
	}

	/** Records a unique key. */
	public void prepare(Session session) throws Exception
	{
		TableDescriptor table = statement.getTable();
		// -1 means release found no index to reuse, so one is built over the key columns in list
		// order and its id is kept.
		if (indexId == -1)
		{
			OrderByItem[] keys = new OrderByItem[columns.size()];
			for (int i = 0; i < keys.length; i++)
			{
				ColumnDef column = table.getColumn((String) columns.get(i));
				keys[i] = new OrderByItem(column.getColumnId(), column.getName(), null, null);
			}
			indexId = IndexBuilder.createIndex(-1, name, table.getTableId(), true, keys, table.getSchemaId(), null, null);
		}
		Database db = Database.getInstance();
		PreparedStatement ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysconstraints (constid, tableid, consttype, idxid, issoft, constname) VALUES (?, ?, 'U', ?, 0, ?)");
		try
		{
			// The constraint id is the next free constid; the type is always 'U' and issoft always
			// 0.
			ps.setInt(1, db.nextId("xsysconstraints", "constid"));
			ps.setInt(2, table.getTableId());
			ps.setInt(3, indexId);
			ps.setString(4, name);
			ps.executeUpdate();
		}
		finally
		{
			// The finally block closes the statement even when the insert throws.
			ps.close();
		}
	}

	public void run() throws Exception
	{
		// Reloads the table's index list so that it includes what prepare wrote.
		statement.getTable().reloadIndexes();
	}
}
