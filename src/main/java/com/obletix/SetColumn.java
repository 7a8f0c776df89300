package com.obletix;

import java.sql.PreparedStatement;
import java.util.Map;

/**
 * ALTER TABLE ... ALTER COLUMN c SET DEFAULT v | DROP DEFAULT | SET NOT NULL | DROP NOT NULL |
 * TYPE type [USING value]: changes the column on the table's nodes and in the catalog (this is
 * its own Task).
 */
public class SetColumn extends VisitorBase implements Executable, Task
{
	private String columnName;

	private AlterTableStatement statement;

	private Session session;

	/** The change as the nodes' ALTER COLUMN takes it. */
	private String change;

	/** The catalog column and value it changes. */
	private String field;

	private Object value;

	private ColumnType type;

	private ColumnDef column;

	private String sql;

	public SetColumn(String columnName, AlterTableStatement statement, Session session)
	{
		this.columnName = columnName;
		this.statement = statement;
		this.session = session;
	}

	/** SET DEFAULT v, DROP DEFAULT, SET NOT NULL or DROP NOT NULL. */
	public Object visit(ArgList node, Object arg)
	{
		boolean set = ((Token) node.getChild(0)).image.equalsIgnoreCase("SET");
		SqlNode what = node.getChild(1);
		// A default expression means SET DEFAULT. A bare DEFAULT token means DROP DEFAULT. Any
		// other token is taken as NOT NULL, with SET or DROP taken from child 0.
		if (what instanceof DefaultValueContext)
		{
			ColumnDefinition definition = new ColumnDefinition(statement.getTableDef());
			what.accept(definition, arg);
			change = "SET DEFAULT " + definition.getDefaultValue();
			field = "defaultexpr";
			value = definition.getDefaultValue();
		}
		else if (((Token) what).image.equalsIgnoreCase("DEFAULT"))
		{
			// value is left unset, so prepare passes null for defaultexpr.
			change = "DROP DEFAULT";
			field = "defaultexpr";
		}
		else
		{
			change = set ? "SET NOT NULL" : "DROP NOT NULL";
			field = "isnullable";
			// isnullable is stored inverted: SET NOT NULL writes 0, DROP NOT NULL writes 1.
			value = new Integer(set ? 0 : 1);
		}
		return null;
	}

	/** TYPE type [USING value]. */
	public Object visit(TypeSpec node, Object arg)
	{
		// A non-null type makes prepare update the type columns instead of a single field.
		type = new ColumnType();
		node.reference.accept(type, arg);
		change = "TYPE " + type.toSqlString();
		if (node.dataType.isPresent())
		{
			ValueDescriptor using = (ValueDescriptor) ((ArgList) node.dataType.value).getChild(1)
				.accept(new ExpressionBuilder(statement.getTableDef()), arg);
			change += " USING " + using.describe();
		}
		return null;
	}

	/**
	 * True once release has built the SQL, so execute builds it only on first use.
	 */
	public boolean isActive()
	{
		return sql != null;
	}

	/**
	 * The ALTER privilege is checked before the column is resolved, so a refused user fails before
	 * any SQL is built.
	 */
	public void release() throws Exception
	{
		TableDescriptor table = statement.getTable();
		table.checkPrivilege(session.getUser(), Table.ALTER);
		column = table.getColumn(columnName);
		sql = "ALTER TABLE " + table.getName() + " ALTER COLUMN " + column.getName() + " " + change;
	}

	public Object execute(SessionOps ops) throws Exception
	{
		if (!isActive())
			release();
		// Passes itself as the task. prepare updates xsyscolumns inside the catalog transaction,
		// and run refreshes the table afterwards.
		ops.executeAll(new String[] { sql }, statement.getTable().getNodes(), this, session);
		return ZERO;
	}

	public void prepare(Session session) throws Exception
	{
		PreparedStatement ps;
		if (type == null)
		{
			ps = Database.getInstance().getConnection().prepareStatement("UPDATE xsyscolumns SET " + field + " = ? WHERE colid = ?");
			ps.setObject(1, value);
			ps.setInt(2, column.getColumnId());
		}
		else
		{
			ps = Database.getInstance().getConnection().prepareStatement(
				"UPDATE xsyscolumns SET coltype = ?, collength = ?, colscale = ?, nativecoldef = ? WHERE colid = ?");
			ps.setInt(1, type.getTypeCode());
			// collength gets the larger of length and precision. Scale is clamped, so a negative
			// scale is stored as 0.
			ps.setInt(2, Math.max(type.getLength(), type.getPrecision()));
			ps.setInt(3, Math.max(type.getScale(), 0));
			// The stored definition keeps NOT NULL and the default of the column as read at
			// release, e.g. "c INTEGER NOT NULL DEFAULT 0".
			String definition = column.getName() + " " + type.toSqlString() + (column.isNullable() ? "" : " NOT NULL");
			ps.setString(4, column.hasDefaultValue() ? definition + " DEFAULT " + column.getDefaultValue() : definition);
			ps.setInt(5, column.getColumnId());
		}
		// The statement is closed even when the update throws.
		try
		{
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	public void run() throws Exception
	{
		statement.getTable().refresh();
	}
}
