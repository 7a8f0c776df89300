package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * The foreign keys of an INSERT ... VALUES row: the row's key values must be in the referenced
 * table. A check of many rows (ForeignKeyViolationCheck) reads them from the temporary table the
 * statement adds (table), the rows' own table staying sourceTable.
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
		return Collections.EMPTY_LIST;
	}

	/** SELECT 1 FROM the referenced table WHERE its key is the row's; empty is a violation. */
	public Map fetchViolations(Object item) throws Exception
	{
		ForeignKeyDef key = (ForeignKeyDef) item;
		TableDescriptor referenced = key.getReferencedTable();
		StringBuffer sql = new StringBuffer("SELECT 1 FROM ").append(referenced.getName()).append(" WHERE ");
		for (Iterator it = key.getColumnPairs().iterator(); it.hasNext();)
		{
			TypeLookup pair = (TypeLookup) it.next();
			String value = row.getValue(sourceTable.getColumn(pair.getPrimaryType()));
			// a key with a null value refers to nothing
			if (value == null || value.equalsIgnoreCase("null"))
				return Collections.EMPTY_MAP;
			sql.append(referenced.getColumn(pair.getSecondaryType()).getName()).append(" = ").append(value).append(it.hasNext() ? " AND " : "");
		}
		ViolationCriteria criteria = new ViolationCriteria();
		criteria.mode = MODE_MUST_BE_EMPTY;
		criteria.message = "foreign key " + key.getDetail() + " of table " + sourceTable.getName();
		return Collections.singletonMap(InsertRowCheck.query(sql.toString(), session), criteria);
	}
}
