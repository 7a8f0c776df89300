package com.obletix;

/**
 * A column reference inside an expression (a ValueDescriptor of opType 4): the column's name, the
 * table it belongs to and the alias it is reached by, the from item (source) it was bound to, its
 * type once resolved, and the condition node it appears in.
 */
public class ColumnRef
{
	/** The column names a select item (or an alias of one), not a column of a source. */
	public static final int COLUMN_REFERENCE = 8;
	/** The column is carried for the planner only and is not part of the result. */
	public static final int HIDDEN_REFERENCE = 16;

	/** The column's name. */
	public String name = "";
	/** The column's name as written in the statement. */
	public String qualifier = "";
	/** The name the column has in a step's result, when it is not its own name. */
	public String alias = "";
	public String label = "";
	public String columnAlias;
	public String targetName;
	/** The name of the table the column belongs to. */
	public String table = "";
	/**
	 * When set, getTableName and getAlias prefer values taken from it, and covers compares it by
	 * identity.
	 */
	public SourceRef source;
	/**
	 * Caches the result of evaluate. Once set, evaluate returns it without any lookup.
	 */
	public TypedValue valueType;
	public int flags;

	private String schemaName = "";
	/** The name the statement qualifies the column by (t in t.a), or the alias it was bound to. */
	private String tableQualifier = "";
	private ConditionNode node;
	private ParseContext scope;

	/** The qualifier (see setQualifier); the column's own name is getColumnName. */
	public String getName()
	{
		return tableQualifier;
	}

	/** Names the column. */
	public void setName(String name)
	{
		this.name = name;
	}

	public String getColumnName()
	{
		return name;
	}

	/** Sets the qualifier to the alias of the item the column was bound to. */
	public void setLabel(String alias)
	{
		setQualifier(alias);
	}

	public String getQualifier()
	{
		// Returns the table name, not tableQualifier. getName returns tableQualifier.
		return getTableName();
	}

	public void setQualifier(String qualifier)
	{
		// Null is stored as "", so getAlias can call length() on it without a check.
		tableQualifier = qualifier == null ? "" : qualifier;
	}

	/** The name of the table the column belongs to; for a column of a from item, the item's. */
	public String getTableName()
	{
		// An empty or null table defers to the source's table name. For example, table "" with a
		// source whose table is orders gives orders.
		if ((table == null || table.length() == 0) && source != null && source.getTableName() != null)
			return source.getTableName();
		return table == null ? "" : table;
	}

	public void setTableName(String tableName)
	{
		table = tableName == null ? "" : tableName;
	}

	public void setTable(String tableName)
	{
		setTableName(tableName);
	}

	public String getOwnerName()
	{
		return getTableName();
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public void setSchemaName(String schemaName)
	{
		this.schemaName = schemaName == null ? "" : schemaName;
	}

	/** The alias the column's table is reached by: its from item's alias, else the one set. */
	public String getAlias()
	{
		if (source != null && source.alias != null && source.alias.length() > 0)
			return source.alias;
		// The lookup order is: the source's alias, then the qualifier, then the table name.
		if (tableQualifier.length() > 0)
			return tableQualifier;
		return getTableName();
	}

	public void setTableAlias(String alias)
	{
		setQualifier(alias);
	}

	/** alias.name, e.g. "t.a". */
	public String getQualifiedName()
	{
		String owner = getAlias();
		// With no alias, qualifier or table, the bare name is returned without a dot.
		return owner.length() > 0 ? owner + "." + name : name;
	}

	/** The same column under every reference: its qualified name in lower case. */
	public String getKey()
	{
		// Lower-casing makes T.A and t.a give the same key.
		return getQualifiedName().toLowerCase();
	}

	/** True when both references reach the same column of the same source. */
	public boolean covers(ColumnRef other)
	{
		if (other == null || !name.equalsIgnoreCase(other.name))
			return false;
		// When both references have a source, only the identity of the source counts. Aliases are
		// compared only otherwise.
		if (source != null && other.source != null)
			return source == other.source;
		return getAlias().equalsIgnoreCase(other.getAlias());
	}

	/** The block the column is read in (setScope). */
	public ParseContext getSourceRef()
	{
		return scope;
	}

	public ConditionNode getNode()
	{
		return node;
	}

	public void setNode(ConditionNode node)
	{
		this.node = node;
	}

	public void attachTo(ConditionNode node)
	{
		this.node = node;
	}

	public void setScope(ParseContext scope)
	{
		this.scope = scope;
	}

	public TypedValue resolveType(DatabaseSession session)
	{
		return evaluate(session);
	}

	/**
	 * The column's type: the select item's type for a column of a derived table, else the type
	 * the catalog gives the table's column. A column not in the catalog throws
	 * ColumnNotFoundException.
	 */
	public TypedValue evaluate(DatabaseSession session) throws ColumnNotFoundException
	{
		// A cached type short-circuits the lookups, so later changes to source or table do not
		// change the result.
		if (valueType != null)
			return valueType;
		if (source != null && source.isDerivedTable())
		{
			ValueDescriptor item = source.findColumn(this);
			// findColumn's result is used without a null check.
			valueType = item.resolveValueType(item, session);
			return valueType;
		}
		// A table the session does not know leaves t null and ends in the same
		// ColumnNotFoundException as a missing column.
		TableDescriptor t = session.findTable(getTableName());
		ColumnDef def = t == null ? null : t.findColumn(name);
		if (def == null)
			throw new ColumnNotFoundException(name, getTableName());
		valueType = new TypedValue();
		valueType.setType(def.getSqlType(), def.getPrecision(), def.getPrecision(), def.getScale());
		return valueType;
	}

	public String toString()
	{
		return getQualifiedName();
	}
}
