package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A table of the catalog: its columns, the nodes its rows are on (the partition map), its
 * indexes, keys and checks, the privileges granted on it, its owner, parent and tablespace.
 */
public class Table implements StorageManager
{
	/** Privilege codes of checkPrivilege, in the order of the xsystabprivs flags. */
	public static final short SELECT = 0;

	public static final short INSERT = 1;

	public static final short UPDATE = 2;

	public static final short DELETE = 3;

	public static final short REFERENCES = 4;

	public static final short INDEX = 5;

	public static final short ALTER = 6;

	private DatabaseSession schema;

	private int tableId;

	private String name;

	private User owner;

	private int parentId;

	private int tablespaceId;

	private String clusterIndexName;

	private String partitionColumn;

	private KeyList partitionMap = new KeyList();

	private boolean temporary = false;

	private boolean deleted = false;

	private Vector columns = new Vector();

	private Vector indexes = new Vector();

	private Vector constraints = new Vector();

	private Vector foreignKeys = new Vector();

	private Vector checks = new Vector();

	private Vector privileges = new Vector();

	private TableSequence sequence;

	private TableSequence rowIdSequence;

	/**
	 * Only the ids are set here. The definition comes from refresh, and until then the table has
	 * no columns, indexes or owner.
	 */
	public Table(DatabaseSession schema, int tableId, String name)
	{
		this.schema = schema;
		this.tableId = tableId;
		this.name = name;
	}

	/** The table of the given name in the database; an unknown name is an error. */
	public static TableDescriptor getTable(String name, DatabaseSession schema) throws SqlException
	{
		return schema.getTable(name);
	}

	// ---------------------------------------------------------------- loading

	/** Reads the table's definition from the catalog again. */
	public synchronized void refresh() throws SQLException
	{
		CatalogRegistry registry = Database.getInstance();
		PreparedStatement ps = registry.getConnection().prepareStatement(
			"SELECT tablename, partscheme, partcol, owner, parentid, tablespaceid, clusteridx FROM xsystables WHERE tableid = ?");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new SqlException(Messages.TABLE_NOT_FOUND + ": " + name);
			name = rs.getString(1);
			// The table is removed from the old owner here and added to the new one only at the
			// end of refresh.
			if (owner != null)
				owner.removeOwnedObject(this);
			// The scheme comes from partscheme; the node ids are added from xsystabparts next.
			partitionMap = new KeyList(rs.getInt(2));
			partitionColumn = rs.getString(3);
			owner = schema.findUser(rs.getInt(4));
			parentId = rs.getInt(5);
			tablespaceId = rs.getInt(6);
			clusterIndexName = rs.getString(7);
		}
		finally
		{
			ps.close();
		}
		ps = registry.getConnection().prepareStatement("SELECT nodeid FROM xsystabparts WHERE tableid = ?");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			Collection ids = new ArrayList();
			while (rs.next())
			{
				ids.add(new Integer(rs.getInt(1)));
			}
			partitionMap.addColumns(ids);
		}
		finally
		{
			ps.close();
		}
		Vector loaded = new Vector();
		ps = registry.getConnection().prepareStatement(
			"SELECT colid, colname, coltype, collength, colscale, isnullable, isserial, defaultexpr, nativecoldef"
				+ " FROM xsyscolumns WHERE tableid = ? ORDER BY colseq");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				boolean serial = rs.getInt(7) != 0;
				// Ordinals count from 1 in colseq order, so the third row read gets ordinal 3.
				ColumnDef column = new ColumnDef(this, rs.getInt(1), rs.getInt(5), rs.getString(2), rs.getInt(3), rs.getInt(4), 10,
					rs.getInt(6), serial, serial, rs.getString(9), 1.0, rs.getString(8));
				column.setOrdinal(loaded.size() + 1);
				loaded.add(column);
			}
		}
		finally
		{
			ps.close();
		}
		columns = loaded;
		// Cleared so that getSequence and getRowIdSequence rebuild against the new columns.
		sequence = null;
		rowIdSequence = null;
		// Must follow the column swap: index keys look their colids up with findColumn on the new
		// columns.
		reloadIndexes();
		privileges = new Vector();
		ps = registry.getConnection().prepareStatement(
			"SELECT privid, userid, selectpriv, insertpriv, updatepriv, deletepriv, referencespriv, indexpriv, alterpriv"
				+ " FROM xsystabprivs WHERE tableid = ?");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				// Read only so that wasNull reports a NULL userid, which becomes a null grantee
				// (PUBLIC).
				rs.getInt(2);
				User grantee = rs.wasNull() ? null : schema.findUser(rs.getInt(2));
				privileges.add(new FlagSet(this, grantee, rs.getInt(1), rs.getString(3), rs.getString(4), rs.getString(5),
					rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9)));
			}
		}
		finally
		{
			ps.close();
		}
		if (owner != null)
			owner.addOwnedObject(this);
	}

	/** Reads the table's indexes and constraints from the catalog again. */
	public synchronized void reloadIndexes() throws SQLException
	{
		CatalogRegistry registry = Database.getInstance();
		Vector newIndexes = new Vector();
		PreparedStatement ps = registry.getConnection().prepareStatement(
			"SELECT idxid, idxname, idxtype, issyscreated FROM xsysindexes WHERE tableid = ? ORDER BY idxid");
		PreparedStatement keys = registry.getConnection().prepareStatement(
			"SELECT colid, idxascdesc FROM xsysindexkeys WHERE idxid = ? ORDER BY idxkeyseq");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				String type = rs.getString(3);
				// A null or empty idxtype is read as 'I'.
				IndexInfo index = new IndexInfo(this, rs.getInt(1), rs.getString(2), type == null || type.length() == 0 ? 'I' : type.charAt(0),
					rs.getInt(4) != 0);
				keys.setInt(1, index.id);
				ResultSet krs = keys.executeQuery();
				while (krs.next())
				{
					ColumnInfo4 key = new ColumnInfo4();
					// An unknown colid gives a key with a null column and a null name.
					key.column = findColumn(krs.getInt(1));
					key.name = key.column == null ? null : key.column.getName();
					key.flags = krs.getInt(2);
					key.ordinal = index.getColumns().size() + 1;
					index.getColumns().add(key);
				}
				newIndexes.add(index);
			}
		}
		finally
		{
			ps.close();
			keys.close();
		}
		Vector newConstraints = new Vector();
		Map constraintsById = new HashMap();
		ps = registry.getConnection().prepareStatement(
			"SELECT constid, consttype, idxid, issoft, constname FROM xsysconstraints WHERE tableid = ? ORDER BY constid");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				char type = rs.getString(2).charAt(0);
				int indexId = rs.getInt(3);
				ConstraintInfo constraint = new ConstraintInfo((TableDescriptor) this, rs.getInt(1), rs.getString(5), type, indexId,
					rs.getInt(4));
				newConstraints.add(constraint);
				// Keyed by getColumnId(); foreign keys and checks below look it up by the constid
				// read from the catalog.
				constraintsById.put(new Integer(constraint.getColumnId()), constraint);
				for (Iterator it = newIndexes.iterator(); it.hasNext();)
				{
					IndexInfo index = (IndexInfo) it.next();
					// A reference constraint ('R') never marks an index. Any other kind marks its
					// index as a constraint, and 'P' also makes it the primary key.
					if (index.id == indexId && type != 'R')
					{
						index.constraint = true;
						// the index of a primary key is one
						if (type == 'P')
							index.type = 'P';
					}
				}
			}
		}
		finally
		{
			ps.close();
		}
		Vector newForeignKeys = new Vector();
		ps = registry.getConnection().prepareStatement(
			"SELECT r.refid, r.constid, r.reftableid, r.refidxid FROM xsysreferences r, xsysconstraints c"
				+ " WHERE r.constid = c.constid AND c.tableid = ? ORDER BY r.refid");
		PreparedStatement pairs = registry.getConnection().prepareStatement(
			"SELECT colid, refcolid FROM xsysforeignkeys WHERE refid = ? ORDER BY fkeyseq");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				// The constraint is null when no constraint row matched this constid.
				ForeignKeyDef key = new ForeignKeyDef(this, rs.getInt(1), (ConstraintInfo) constraintsById.get(new Integer(rs.getInt(2))),
					rs.getInt(3), rs.getInt(4));
				pairs.setInt(1, key.getRefId());
				ResultSet prs = pairs.executeQuery();
				while (prs.next())
				{
					TypeLookup pair = new TypeLookup();
					pair.primaryType = prs.getInt(1);
					pair.secondaryType = prs.getInt(2);
					key.getColumnPairs().add(pair);
				}
				newForeignKeys.add(key);
			}
		}
		finally
		{
			ps.close();
			pairs.close();
		}
		Vector newChecks = new Vector();
		ps = registry.getConnection().prepareStatement(
			"SELECT k.constid, k.checkstmt FROM xsyschecks k, xsysconstraints c WHERE k.constid = c.constid AND c.tableid = ?"
				+ " ORDER BY k.constid, k.seqno");
		try
		{
			ps.setInt(1, tableId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				newChecks.add(new CheckDef((ConstraintInfo) constraintsById.get(new Integer(rs.getInt(1))), rs.getString(2)));
			}
		}
		finally
		{
			ps.close();
		}
		indexes = newIndexes;
		constraints = newConstraints;
		foreignKeys = newForeignKeys;
		checks = newChecks;
	}

	// ---------------------------------------------------------------- identity

	public int getTableId()
	{
		return tableId;
	}

	public String getName()
	{
		return name;
	}

	void setName(String name)
	{
		this.name = name;
	}

	public DatabaseSession getSchema()
	{
		return schema;
	}

	public User getOwner()
	{
		return owner;
	}

	public void setOwner(User owner)
	{
		if (this.owner != null)
			this.owner.removeOwnedObject(this);
		this.owner = owner;
		if (owner != null)
			owner.addOwnedObject(this);
	}

	/** The table this one inherits from, or null. */
	public TableDescriptor getParentTable()
	{
		return parentId == 0 ? null : schema.findTableById(parentId);
	}

	public int getTablespaceId()
	{
		return tablespaceId;
	}

	public void setTablespaceId(int tablespaceId)
	{
		this.tablespaceId = tablespaceId;
	}

	public String getClusterIndexName()
	{
		return clusterIndexName;
	}

	public void setClusterIndexName(String clusterIndexName)
	{
		this.clusterIndexName = clusterIndexName;
	}

	/** The catalog's own tables. */
	public boolean isSystemTable()
	{
		// Any name starting with "xsys", in any case, counts as a catalog table.
		return name.toLowerCase().startsWith("xsys");
	}

	public boolean isTemporary()
	{
		return temporary;
	}

	public void setTemporary(boolean temporary)
	{
		this.temporary = temporary;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	/** Marks the table dropped and releases it from its owner. */
	public void drop()
	{
		// The owner field stays set; only the owner's list forgets the table.
		deleted = true;
		if (owner != null)
			owner.removeOwnedObject(this);
	}

	// ---------------------------------------------------------------- columns

	public List getColumns()
	{
		// A copy, so callers cannot change the table's column list.
		return new ArrayList(columns);
	}

	/** The column of the given name, or null. */
	public ColumnDef findColumn(String columnName)
	{
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			// Names compare case-insensitively; a null name matches nothing.
			if (column.getName().equalsIgnoreCase(columnName))
				return column;
		}
		return null;
	}

	/** The column of the given id, or null. */
	public ColumnDef findColumn(int columnId)
	{
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			if (column.getColumnId() == columnId)
				return column;
		}
		return null;
	}

	/** The column of the given name; an unknown name is an error. */
	public ColumnDef getColumn(String columnName) throws SqlException
	{
		ColumnDef column = findColumn(columnName);
		if (column == null)
			throw new SqlException(Messages.MSG_COLUMN_NOT_FOUND + name + "." + columnName);
		return column;
	}

	/** The column of the given id; an unknown id is an error. */
	public ColumnDef getColumn(int columnId) throws SqlException
	{
		ColumnDef column = findColumn(columnId);
		if (column == null)
			throw new SqlException(Messages.MSG_COLUMN_NOT_FOUND + name + "." + columnId);
		return column;
	}

	/** The serial column, or null. */
	public ColumnDef getSerialColumn()
	{
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			if (column.isIdentity())
				return column;
		}
		return null;
	}

	/** The hidden row id column xrowid, or null. */
	public ColumnDef getRowIdColumn()
	{
		return findColumn("xrowid");
	}

	/** Values of the serial column, or of xrowid in a table without one. */
	public synchronized TableSequence getSequence()
	{
		// With no serial column this is the same object as the row id sequence.
		if (sequence == null)
			sequence = getSerialColumn() == null ? getRowIdSequence() : new TableSequence(this, getSerialColumn());
		return sequence;
	}

	/** Values of the xrowid column. */
	public synchronized TableSequence getRowIdSequence()
	{
		if (rowIdSequence == null)
			rowIdSequence = new TableSequence(this, getRowIdColumn());
		return rowIdSequence;
	}

	// ---------------------------------------------------------------- partitioning

	/** 0: rows spread by the hash of the partition column, 1: on one node, 2: on every node. */
	public int getPartitionScheme()
	{
		return partitionMap.getType();
	}

	public boolean isReplicated()
	{
		return getPartitionScheme() == KeyList.REPLICATED;
	}

	/** The column whose value decides the node of a row, or null. */
	public ColumnDef getPartitionColumn()
	{
		return partitionColumn == null ? null : findColumn(partitionColumn);
	}

	/** The partition map. */
	public TableMetaData getMetaData()
	{
		return partitionMap;
	}

	/** The nodes the table is on, as the database's ClusterNodes. */
	public Collection getNodes()
	{
		// Ids the database has no node for are left out.
		return toClusterNodes(partitionMap.getColumns());
	}

	/** The nodes that hold the rows with the given value of the partition column. */
	public Collection findNodes(String value)
	{
		return toClusterNodes(partitionMap.getColumnsFor(value));
	}

	private Collection toClusterNodes(Collection nodeIds)
	{
		Collection result = new ArrayList();
		for (Iterator it = nodeIds.iterator(); it.hasNext();)
		{
			ClusterNode node = schema.getNode(((Integer) it.next()).intValue());
			if (node != null)
				result.add(node);
		}
		return result;
	}

	// ---------------------------------------------------------------- indexes and keys

	public List getIndexes()
	{
		return new ArrayList(indexes);
	}

	/** The index of the given name, or null. */
	public IndexInfo getIndex(String indexName)
	{
		for (Iterator it = indexes.iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			if (index.name.equalsIgnoreCase(indexName))
				return index;
		}
		return null;
	}

	/** The primary key index, or null. */
	public IndexInfo getPrimaryKey()
	{
		for (Iterator it = indexes.iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			if (index.type == 'P')
				return index;
		}
		return null;
	}

	/** The constraints: primary and unique keys, foreign keys and checks. */
	public List getConstraints()
	{
		return new ArrayList(constraints);
	}

	public Vector getForeignKeys()
	{
		return new Vector(foreignKeys);
	}

	/** The foreign keys of the database's tables that refer to this table. */
	public Vector getReferencingKeys()
	{
		Vector result = new Vector();
		// Walks every table of the database on each call; isReferenced repeats this walk.
		for (Iterator it = schema.getTables().iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			for (Iterator keys = table.getForeignKeys().iterator(); keys.hasNext();)
			{
				ForeignKeyDef key = (ForeignKeyDef) keys.next();
				if (key.getReferencedTableId() == tableId)
					result.add(key);
			}
		}
		return result;
	}

	public List getCheckConstraints()
	{
		return new ArrayList(checks);
	}

	// ---------------------------------------------------------------- privileges

	/** The privileges granted on the table, one FlagSet a grantee (no user: PUBLIC). */
	public List getPrivileges()
	{
		return new ArrayList(privileges);
	}

	/**
	 * Checks that the user may do what the privilege code (SELECT ... ALTER) stands for: the owner
	 * and DBAs may do everything, others what is granted to them or to PUBLIC.
	 */
	public void checkPrivilege(User user, short privilege) throws SqlException
	{
		// A null user, a DBA and the owner pass without any grant.
		if (user == null || user.getLevel() == User.DBA_LEVEL || user == owner)
			return;
		for (Iterator it = privileges.iterator(); it.hasNext();)
		{
			FlagSet grant = (FlagSet) it.next();
			// A grant without a grantee (PUBLIC) applies to every user; any other grant applies
			// only to its grantee.
			if (grant.getOwner() != null && grant.getOwner() != user)
				continue;
			short flag;
			// Each code reads its own flag getter. Any code outside 0 to 5, ALTER included, reads
			// getAutoIncrement.
			switch (privilege)
			{
			case SELECT:
				flag = grant.getScale();
				break;
			case INSERT:
				flag = grant.getPrecision();
				break;
			case UPDATE:
				flag = grant.getDisplaySize();
				break;
			case DELETE:
				flag = grant.getWidth();
				break;
			case REFERENCES:
				flag = grant.getNullable();
				break;
			case INDEX:
				flag = grant.getReadOnly();
				break;
			default:
				flag = grant.getAutoIncrement();
			}
			if (flag == FlagSet.ATTR_TRUE)
				return;
		}
		// user is non-null here, since null returned earlier.
		throw new SqlException("Permission denied on table " + name + " for user " + user.getName());
	}

	@Override
	public String toString()
	{
		return name;
	}

	// ---------------------------------------------------------------- the table under the planner's names

	/** The kind of distribution as the planner codes it: 3 hashed, 1 on one node, 2 on every node. */
	public int getType()
	{
		int scheme = getPartitionScheme();
		// Only HASHED is renumbered; the other schemes pass through unchanged.
		return scheme == KeyList.HASHED ? 3 : scheme;
	}

	public int getPartitionType()
	{
		return getPartitionScheme();
	}

	public TableMetaData getNodeSet()
	{
		return getMetaData();
	}

	public TableMetaData getKeys()
	{
		return getMetaData();
	}

	public String getFullName()
	{
		return getName();
	}

	/** The tables this one refers to by its foreign keys. */
	public Collection getDependencies()
	{
		Collection result = new ArrayList();
		for (Iterator it = foreignKeys.iterator(); it.hasNext();)
		{
			Table referenced = ((ForeignKeyDef) it.next()).getReferencedTable();
			// Self-references and repeated tables are listed once at most, or not at all.
			if (referenced != null && referenced != this && !result.contains(referenced))
				result.add(referenced);
		}
		return result;
	}

	/** The nodes the table is on, as a query collects the nodes it runs on (QueryRewriter). */
	public Collection getIndexNames()
	{
		return getNodes();
	}

	// ---------------------------------------------------------------- temporary tables

	/**
	 * Makes this a temporary table of the given columns, its rows on the nodes of the given
	 * partition map, spread by the given column (null: none).
	 */
	void define(String partitionColumn, TableMetaData partitionMap, Collection columns)
	{
		this.partitionColumn = partitionColumn;
		// The given map is cloned, so later changes to it do not reach this table. No map means
		// one node.
		this.partitionMap = partitionMap == null ? new KeyList(KeyList.ONE_NODE) : ((KeyList) partitionMap).clone();
		this.columns = new Vector(columns);
		this.temporary = true;
	}

	/** CREATE TABLE for the nodes, from the columns' definitions. */
	public String getCreateStatement(boolean withKeys)
	{
		// For columns defined as "a INT" and "b INT" on table t this gives "CREATE TABLE t (a INT,
		// b INT)"; no columns gives "CREATE TABLE t ()".
		StringBuffer sql = new StringBuffer("CREATE TABLE ").append(name).append(" (");
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			sql.append(((ColumnDef) it.next()).getDefinition()).append(it.hasNext() ? ", " : "");
		}
		return sql.append(")").toString();
	}

	// ---------------------------------------------------------------- second names

	public String getTableName()
	{
		return getName();
	}

	public String getQualifiedName()
	{
		return getName();
	}

	public int getId()
	{
		return getTableId();
	}

	/** The id of the table's database. */
	public int getSchemaId()
	{
		return schema.getId();
	}

	public String createSql(boolean withKeys)
	{
		return getCreateStatement(withKeys);
	}

	public String getSqlName(boolean withKeys)
	{
		return getCreateStatement(withKeys);
	}

	/** The nodes the table is on, under the other names its users give them. */
	public Collection getNodeList()
	{
		return getNodes();
	}

	public Collection getKeyColumns()
	{
		return getNodes();
	}

	public Collection getRows()
	{
		return getNodes();
	}

	public Collection getColumnNames()
	{
		return getNodes();
	}

	public KeyList getNodeSpec()
	{
		return (KeyList) getMetaData();
	}

	public TableMetaData getPartitionMap()
	{
		return getMetaData();
	}

	public boolean hasMetaData()
	{
		return getMetaData() != null;
	}

	public KeyList getIndexSet()
	{
		return getNodeSpec();
	}

	/** A replicated table goes on the nodes added to its database, which get a copy of its rows. */
	public boolean hasIndexes()
	{
		return isReplicated();
	}

	/** The columns but xrowid; a temporary table shows the row ids it holds of its table's rows. */
	public List getVisibleColumns()
	{
		List result = getColumns();
		// A temporary table keeps its xrowid column. Without one, remove(null) leaves the list
		// unchanged.
		if (!temporary)
			result.remove(getRowIdColumn());
		return result;
	}

	public List getNotNullColumns()
	{
		List result = new ArrayList();
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			ColumnDef column = (ColumnDef) it.next();
			if (!column.isNullable())
				result.add(column);
		}
		return result;
	}

	public boolean hasColumn(String columnName)
	{
		return findColumn(columnName) != null;
	}

	/** The foreign key of the constraint of the given id, or null. */
	public ForeignKeyDef getForeignKey(int constraintId)
	{
		for (Iterator it = foreignKeys.iterator(); it.hasNext();)
		{
			ForeignKeyDef key = (ForeignKeyDef) it.next();
			if (key.getConstraint() != null && key.getConstraint().getColumnId() == constraintId)
				return key;
		}
		return null;
	}

	/** The index of the given id, or null. */
	public IndexInfo getUniqueIndex(int indexId)
	{
		for (Iterator it = indexes.iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			if (index.id == indexId)
				return index;
		}
		return null;
	}

	/** The table's owner, as CLUSTER compares it with the session's user. */
	public User getNode()
	{
		return getOwner();
	}

	/** The column that decides a row's node, as INSERT (GroupTable) names it. */
	public ColumnDef getIdentityColumn()
	{
		return getPartitionColumn();
	}

	public IndexInfo findIndex(String indexName)
	{
		return getIndex(indexName);
	}

	/** The index over exactly the given column names, in order, or null. */
	public IndexInfo findIndex(List columnNames)
	{
		for (Iterator it = indexes.iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			List keys = index.getColumns();
			// The list must match the key count exactly; names compare case-insensitively and in
			// order.
			boolean same = keys.size() == columnNames.size();
			for (int i = 0; same && i < keys.size(); i++)
			{
				same = ((ColumnInfo4) keys.get(i)).name.equalsIgnoreCase((String) columnNames.get(i));
			}
			if (same)
				return index;
		}
		return null;
	}

	public IndexInfo getPrimaryKeyInfo()
	{
		return getPrimaryKey();
	}

	public IndexInfo getPrimaryIndex()
	{
		return getPrimaryKey();
	}

	/** The primary key's columns, in order. */
	public List getPrimaryKeyColumns()
	{
		List result = new ArrayList();
		IndexInfo key = getPrimaryKey();
		// No primary key gives an empty list.
		for (Iterator it = key == null ? Collections.EMPTY_LIST.iterator() : key.getColumns().iterator(); it.hasNext();)
		{
			result.add(((ColumnInfo4) it.next()).column);
		}
		return result;
	}

	/** The foreign keys of other tables that refer to this one. */
	public Vector getIndexGroups()
	{
		return getReferencingKeys();
	}

	/** A foreign key of another table refers to the index. */
	public boolean isReferenced(IndexInfo index)
	{
		for (Iterator it = getReferencingKeys().iterator(); it.hasNext();)
		{
			if (((ForeignKeyDef) it.next()).getReferencedIndexId() == index.id)
				return true;
		}
		return false;
	}

	/** The tables that inherit from this one. */
	public List getInheritedTables()
	{
		List result = new ArrayList();
		for (Iterator it = schema.getTables().iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			// Compared by identity with the object findTableById returns.
			if (table.getParentTable() == this)
				result.add(table);
		}
		return result;
	}

	/** The partition column's name, or null: a foreign key on it finds its row's key on the same node. */
	public String getRelations()
	{
		return partitionColumn;
	}

	/** The indexes that begin with the given columns (names), in order. */
	public List getIndexes(List columnNames)
	{
		List result = new ArrayList();
		for (Iterator it = indexes.iterator(); it.hasNext();)
		{
			IndexInfo index = (IndexInfo) it.next();
			List keys = index.getColumns();
			// A prefix match, so an empty list matches every index.
			boolean leads = keys.size() >= columnNames.size();
			for (int i = 0; leads && i < columnNames.size(); i++)
			{
				leads = ((ColumnInfo4) keys.get(i)).name.equalsIgnoreCase((String) columnNames.get(i));
			}
			if (leads)
				result.add(index);
		}
		return result;
	}

	/** The table's database, where the checks look tables up. */
	public DatabaseSession getCatalog()
	{
		return schema;
	}

	public boolean isPersistent()
	{
		return !isTemporary();
	}

	public void checkAccess(User user, short privilege) throws SqlException
	{
		checkPrivilege(user, privilege);
	}

	public void lock(User user, short privilege) throws SqlException
	{
		checkPrivilege(user, privilege);
	}

	/** Reads the table's definition from the catalog again. */
	public void invalidate() throws SQLException
	{
		refresh();
	}

	public StorageManager getStorage()
	{
		return this;
	}

	public void commit() throws SQLException
	{
		// A commit rereads the whole definition from the catalog, so a newly recorded column
		// appears.
		refresh();
	}

	/** The size of a table's pages as the catalog records it; the nodes keep their own. */
	public int getPageSize()
	{
		return 0;
	}
}
