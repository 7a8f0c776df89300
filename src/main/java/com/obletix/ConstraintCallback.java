/*
 * Writes a foreign key into the catalog in prepare(), and in run() has the table reload its
 * indexes. If the key has no index yet, prepare() first builds one over the key's columns. It then
 * inserts one xsysconstraints row of type 'R', one xsysreferences row that links that constraint
 * to the referenced table, and one xsysforeignkeys row for each column pair. Columns and
 * referenced columns are paired by position.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.util.List;

/**
 * Records a foreign key of ALTER TABLE ... ADD FOREIGN KEY in the catalog (its constraint, its
 * reference to the key of the referenced table and its column pairs), with the index made for its
 * columns when there was none.
 */
public class ConstraintCallback implements Task
{
	private ForeignKeyConstraint key;

	public ConstraintCallback(ForeignKeyConstraint key)
	{
		this.key = key;
	}

	public void prepare(Session session) throws Exception
	{
		Database db = Database.getInstance();
		TableDescriptor table = key.getReferencedTable().getTable();
		TableDescriptor referenced = session.getSchema().getTable(key.getReferencedName());
		List columns = key.getColumns();
		List refColumns = key.getReferencedColumns();
		// A negative index id means no index covers the key's columns, so one is built over them
		// with null directions. The false argument carries the unique flag, as it does in
		// CreateIndexHandler, so this index is not unique.
		if (key.getIndexId() < 0)
		{
			OrderByItem[] keys = new OrderByItem[columns.size()];
			for (int i = 0; i < keys.length; i++)
			{
				ColumnDef column = table.getColumn((String) columns.get(i));
				keys[i] = new OrderByItem(column.getColumnId(), column.getName(), null, null);
			}
			IndexBuilder.createIndex(-1, key.buildConstraintName(), table.getTableId(), false, keys, table.getSchemaId(), null, null);
		}
		// Each nextId draws a fresh id for the named id column. The inserts are chained by these
		// ids: constid links the reference to the constraint, and refid links the column pairs to
		// the reference.
		int constraintId = db.nextId("xsysconstraints", "constid");
		PreparedStatement ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysconstraints (constid, tableid, consttype, issoft, constname) VALUES (?, ?, 'R', 0, ?)");
		ps.setInt(1, constraintId);
		ps.setInt(2, table.getTableId());
		ps.setString(3, key.getConstraintName());
		ps.executeUpdate();
		ps.close();
		int refId = db.nextId("xsysreferences", "refid");
		ps = db.getConnection().prepareStatement("INSERT INTO xsysreferences (refid, constid, reftableid, refidxid) VALUES (?, ?, ?, ?)");
		ps.setInt(1, refId);
		ps.setInt(2, constraintId);
		ps.setInt(3, referenced.getTableId());
		// the id of the referenced table's unique index
		ps.setInt(4, key.getIndexType());
		ps.executeUpdate();
		ps.close();
		int keyId = db.nextId("xsysforeignkeys", "fkeyid");
		ps = db.getConnection().prepareStatement("INSERT INTO xsysforeignkeys (fkeyid, refid, fkeyseq, colid, refcolid) VALUES (?, ?, ?, ?, ?)");
		for (int i = 0; i < columns.size(); i++)
		{
			// Pairs take consecutive ids from keyId and sequence numbers from 1. For example,
			// keyId 7 with two columns gives fkeyid 7 and 8 with fkeyseq 1 and 2. refColumns must
			// hold at least as many names as columns.
			ps.setInt(1, keyId + i);
			ps.setInt(2, refId);
			ps.setInt(3, i + 1);
			ps.setInt(4, table.getColumn((String) columns.get(i)).getColumnId());
			ps.setInt(5, referenced.getColumn((String) refColumns.get(i)).getColumnId());
			ps.executeUpdate();
		}
		ps.close();
	}

	/**
	 * Reloads the indexes of the same table that prepare() stored the index and constraint under,
	 * so the rows it wrote are read back.
	 */
	public void run() throws Exception
	{
		key.getReferencedTable().getTable().reloadIndexes();
	}
}
