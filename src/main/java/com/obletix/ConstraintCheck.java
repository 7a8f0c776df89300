package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * The foreign keys of the rows an INSERT adds: their key values must be in the referenced table,
 * those of an INSERT ... VALUES row, or those of the rows of the temporary table (table) that an
 * INSERT ... SELECT fills; the rows' own table stays sourceTable. ForeignKeyViolationCheck checks
 * a chain of inserts so.
 */
public class ConstraintCheck extends ConstraintCheck2
{
	/** The table the rows go to. */
	public Table sourceTable;

	private InsertRow row;

	public ConstraintCheck(Table table, InsertRow row, Session session)
	{
		super(table, session);
		this.sourceTable = table;
		this.row = row;
	}

	public void add(Table owner)
	{
		super.add(owner);
		// Later checks in a chain query the owner's table, while sourceTable stays the table the
		// rows go to.
		if (owner != null)
			table = owner;
	}

	/** The enforced foreign keys; the row's columns stay as they are. */
	public Collection collect(Collection columns, Collection keys)
	{
		for (Iterator it = sourceTable.getForeignKeys().iterator(); it.hasNext();)
		{
			ForeignKeyDef key = (ForeignKeyDef) it.next();
			if (key.isEnforced())
				keys.add(key);
		}
		// An empty list is returned, so the row's columns are left unchanged.
		return Collections.EMPTY_LIST;
	}

	/**
	 * SELECT 1 FROM the referenced table WHERE its key is the row's (empty is a violation), or the
	 * rows added (table, t1) whose key the referenced table (t2) lacks (a row found is one).
	 */
	public Map fetchViolations(Object item) throws Exception
	{
		ForeignKeyDef key = (ForeignKeyDef) item;
		TableDescriptor referenced = key.getReferencedTable();
		ViolationCriteria criteria = new ViolationCriteria();
		criteria.message = "foreign key " + key.getConstraint().getConstraintName() + " of table " + sourceTable.getName();
		StringBuffer sql = new StringBuffer("SELECT 1 FROM ");
		if (row == null)
		{
			// INSERT ... SELECT: one query covers all added rows, and any row it finds is a
			// violation.
			criteria.mode = MODE_MUST_EXIST;
			sql.append(table.getName()).append(" t1 LEFT JOIN ").append(referenced.getName()).append(" t2 ON ");
			StringBuffer where = new StringBuffer(" WHERE ");
			for (Iterator it = key.getColumnPairs().iterator(); it.hasNext();)
			{
				TypeLookup pair = (TypeLookup) it.next();
				String column = sourceTable.getColumn(pair.getPrimaryType()).getName();
				String refColumn = referenced.getColumn(pair.getSecondaryType()).getName();
				// Example: pairs (a,x) and (b,y) give ON t1.a = t2.x AND t1.b = t2.y, then WHERE
				// t1.a IS NOT NULL AND t2.x IS NULL AND t1.b IS NOT NULL AND t2.y IS NULL.
				sql.append("t1.").append(column).append(" = t2.").append(refColumn).append(it.hasNext() ? " AND " : "");
				where.append("t1.").append(column).append(" IS NOT NULL AND t2.").append(refColumn).append(" IS NULL").append(it.hasNext() ? " AND " : "");
			}
			sql.append(where);
		}
		else
		{
			// INSERT ... VALUES: the row's values go into the SQL text as written, and finding no
			// row is a violation.
			criteria.mode = MODE_MUST_BE_EMPTY;
			sql.append(referenced.getName()).append(" WHERE ");
			for (Iterator it = key.getColumnPairs().iterator(); it.hasNext();)
			{
				TypeLookup pair = (TypeLookup) it.next();
				String value = row.getValue(sourceTable.getColumn(pair.getPrimaryType()));
				// a key with a null value refers to nothing
				if (value == null || value.equalsIgnoreCase("null"))
					return Collections.EMPTY_MAP;
				sql.append(referenced.getColumn(pair.getSecondaryType()).getName()).append(" = ").append(value).append(it.hasNext() ? " AND " : "");
			}
		}
		// One query per key, mapped to the criteria that say how to read its result.
		return Collections.singletonMap(InsertRowCheck.query(sql.toString(), session, new String[] { table.getName(), referenced.getName() }),
			criteria);
	}
}
