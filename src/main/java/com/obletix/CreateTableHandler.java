/*
 * Turns a parsed CREATE TABLE into DDL for each target node and catalog rows that describe the
 * table. visit() gathers columns, constraints, parent, partitioning and tablespace into fields.
 * check() validates them, fills in defaults, names unnamed constraints and maps each node to its
 * DDL. run(SessionOps) executes that map, passing this object as the Task. prepare() writes the
 * table row, node list, columns and constraints. run() loads the table, adds it to the schema and,
 * if it is temporary, registers its name with the session. Foreign keys never appear in the node
 * DDL; they exist only as catalog rows.
 */
package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * CREATE TABLE: reads the columns (ColumnDefinition), keys, checks and foreign keys, the parent
 * table, the partitioning over the nodes and the tablespace; creates the table on its nodes and
 * records it in the catalog (this is its own Task). Foreign keys are kept by the coordinator,
 * not sent to the nodes. Without a partitioning clause the rows are spread by the hash of the
 * first primary key column (else the first column) over all the database's nodes; ROUND ROBIN
 * spreads them by a hidden xrowid column.
 */
public class CreateTableHandler extends CatalogStatement implements Task
{
	private SessionContext context;

	private String tableName;

	private boolean temporary;

	/**
	 * The name the statement used for a temporary table; tableName then holds the session-prefixed
	 * name.
	 */
	private String givenName;

	private String parentName;

	private TableDescriptor parent;

	/** ColumnDefinitions, in order. */
	private List columns = new ArrayList();

	/** Keys, checks and foreign keys, in order. */
	private List constraints = new ArrayList();

	/**
	 * Stays -1 until a partitioning clause, or defaultPartitioning() in check(), sets a KeyList
	 * scheme.
	 */
	private int scheme = -1;

	/**
	 * Stays null for a replicated or single-node table.
	 */
	private String partitionColumn;

	/**
	 * Node ids (Integers) the table is placed on. Null only until check() fills in the default
	 * list.
	 */
	private List nodeIds;

	private String tablespaceName;

	private ColumnMeta tablespace;

	/** The CREATE TABLE of each node. */
	private Map statements = new HashMap();

	private TableDescriptor table;

	/** A key (P or U), check (C) or foreign key (R) of the table. */
	private static class Constraint
	{
		char type;

		String name;

		/**
		 * Null only for a check constraint, which names no columns.
		 */
		List columns;

		/**
		 * The check's condition as text, described from the built expression tree.
		 */
		String check;

		String refTableName;

		/**
		 * Null when a foreign key lists no referenced columns; checkReference() then fills it from
		 * the referenced key.
		 */
		List refColumns;

		TableDescriptor refTable;

		IndexInfo refIndex;

		/** The key of the table itself that a foreign key of the table to itself refers to. */
		Constraint refKey;

		/** The index recorded for a primary or unique key. */
		Integer indexId;
	}

	public CreateTableHandler(Session session)
	{
		super(session);
		context = new SessionContext(4, this, new ExpressionStack(), session);
	}

	public Object visit(CreateTableStatement node, Object arg)
	{
		// Both the constraints node and each option item go through element(), so columns and
		// constraints keep the order they appear in.
		temporary = node.tableName.isPresent();
		tableName = tableName(node.columns, arg);
		if (temporary)
		{
			// a temporary table has a name of its session's own, which only the session's statements resolve
			givenName = tableName;
			// For example, session 12 creating orders gives tt12_orders.
			tableName = "tt" + session.getId() + "_" + givenName;
		}
		element(node.constraints, arg);
		for (Iterator it = node.options.items.iterator(); it.hasNext();)
		{
			element((Complement) ((ArgList) it.next()).getChild(1), arg);
		}
		if (node.tablespace.isPresent())
			parentName = tableName(((ArgList) node.tablespace.value).getChild(2), arg);
		if (node.partition.isPresent())
			partitioning((TypeTag) node.partition.value);
		if (node.storage.isPresent())
			tablespaceName = (String) ((TablespaceClause) node.storage.value).tablespace.accept(this, arg);
		return null;
	}

	private void element(Complement element, Object arg)
	{
		// Operand precedence 0 marks a column definition. Anything else is a table constraint,
		// whose body precedence picks a key (0), a check (1) or a foreign key (any other).
		if (element.operand.precedence == 0)
		{
			ColumnDefinition column = new ColumnDefinition(context);
			element.operand.inner.accept(column, arg);
			columns.add(column);
			// A column declared PRIMARY KEY adds an unnamed one-column 'P' constraint, which
			// check() names later.
			if (column.primaryKey)
				constraints.add(key('P', null, names(column)));
			return;
		}
		ArgList list = (ArgList) element.operand.inner;
		Expression name = (Expression) list.getChild(0);
		TypeTag body = (TypeTag) list.getChild(1);
		Constraint constraint = new Constraint();
		constraint.name = name.isPresent() ? (String) ((ConstraintDefinition) name.value).constraint.accept(this, arg) : null;
		switch (body.precedence)
		{
		case 0:
			ArgList key = (ArgList) body.inner;
			// Within a key, precedence 0 of the first child means PRIMARY KEY and any other value
			// means UNIQUE.
			constraint.type = ((TypeTag) key.getChild(0)).precedence == 0 ? 'P' : 'U';
			constraint.columns = names(key.getChild(1));
			break;
		case 1:
			constraint.type = 'C';
			ExpressionTreeBuilder builder = new ExpressionTreeBuilder(context);
			((CheckNode) body.inner).expression.accept(builder, arg);
			constraint.check = builder.resultNode.describe();
			break;
		default:
			DropColumnNode reference = (DropColumnNode) body.inner;
			constraint.type = 'R';
			constraint.columns = names(reference.second);
			constraint.refTableName = tableName(reference.fourth, arg);
			Expression refColumns = (Expression) reference.fifth;
			// Without a referenced column list, refColumns stays null for checkReference() to
			// fill.
			constraint.refColumns = refColumns.isPresent() ? names(refColumns.value) : null;
		}
		constraints.add(constraint);
	}

	private static Constraint key(char type, String name, List columns)
	{
		Constraint constraint = new Constraint();
		constraint.type = type;
		constraint.name = name;
		constraint.columns = columns;
		return constraint;
	}

	/** The names of a column list, or of a column. */
	private static List names(Object node)
	{
		// A ColumnDefinition yields a one-element list of its name; any other node is walked for
		// the column names it holds.
		if (node instanceof ColumnDefinition)
		{
			List names = new ArrayList();
			names.add(((ColumnDefinition) node).name);
			return names;
		}
		ColumnNameCollector collector = new ColumnNameCollector();
		((SqlNode) node).accept(collector, null);
		return collector.getNames();
	}

	private void partitioning(TypeTag partitioning)
	{
		ArgList clause = (ArgList) partitioning.inner;
		// Precedence 0 hashes on a named column over the listed nodes. 1 replicates, on the listed
		// nodes or, without ON, on the default list set in check(). Any other value hashes on the
		// hidden row-id column, which is appended to the columns.
		switch (partitioning.precedence)
		{
		case 0:
			scheme = KeyList.HASHED;
			partitionColumn = (String) clause.getChild(2).accept(this, null);
			nodeIds = NodeListReader.read((TypeTag) clause.getChild(4), schema);
			break;
		case 1:
			scheme = KeyList.REPLICATED;
			Expression on = (Expression) clause.getChild(1);
			nodeIds = on.isPresent() ? NodeListReader.read((TypeTag) ((ArgList) on.value).getChild(1), schema) : null;
			break;
		default:
			scheme = KeyList.HASHED;
			partitionColumn = ColumnDefinition.rowIdTypeName;
			columns.add(ColumnDefinition.ROWID);
			nodeIds = NodeListReader.read((TypeTag) clause.getChild(3), schema);
		}
	}

	public String getTableName()
	{
		return tableName;
	}

	public Collection getColumnNames()
	{
		return statements.keySet();
	}

	protected void check() throws Exception
	{
		// Users at the standard level may not create tables.
		if (session.getUser().getLevel() == User.STANDARD_LEVEL)
			throw new AccessDeniedException("You are not allowed to create tables");
		if (schema.isTable(tableName) || schema.isView(tableName))
			throw new SqlException("Table " + tableName + " already exists");
		// names holds every column name in lower case, the parent's first. A column that repeats
		// an inherited name in any case is therefore rejected as defined twice.
		List names = new ArrayList();
		if (parentName != null)
		{
			parent = schema.getTable(parentName);
			for (Iterator it = parent.getColumns().iterator(); it.hasNext();)
			{
				names.add(((ColumnDef) it.next()).getName().toLowerCase());
			}
		}
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			String name = ((ColumnDefinition) it.next()).name;
			if (names.contains(name.toLowerCase()))
				throw new SqlException("Column " + name + " is defined twice in table " + tableName);
			names.add(name.toLowerCase());
		}
		if (scheme == -1)
			defaultPartitioning();
		// Only a REPLICATED clause without ON leaves nodeIds null at this point; it gets the same
		// default list that defaultPartitioning() reads.
		if (nodeIds == null)
			nodeIds = NodeListReader.read(new TypeTag(null, 0), schema);
		if (partitionColumn != null && !names.contains(partitionColumn.toLowerCase()))
			throw new SqlException("Partitioning column " + partitionColumn + " is not a column of table " + tableName);
		int keys = 0;
		for (Iterator it = constraints.iterator(); it.hasNext();)
		{
			Constraint constraint = (Constraint) it.next();
			// A check constraint has null columns, so the loop condition ends it at once and no
			// column is checked.
			for (Iterator c = constraint.columns == null ? names.iterator() : constraint.columns.iterator(); constraint.columns != null && c.hasNext();)
			{
				String name = (String) c.next();
				if (!names.contains(name.toLowerCase()))
					throw new SqlException("Column " + name + " is not a column of table " + tableName);
			}
			// keys counts primary keys. A second one fails because keys++ already yields 1.
			if (constraint.type == 'P' && keys++ > 0)
				throw new SqlException("Table " + tableName + " can have one primary key");
			// the columns of a primary key take no nulls
			for (Iterator c = columns.iterator(); constraint.type == 'P' && c.hasNext();)
			{
				ColumnDefinition column = (ColumnDefinition) c.next();
				for (Iterator k = constraint.columns.iterator(); k.hasNext();)
				{
					if (((String) k.next()).equalsIgnoreCase(column.name))
						column.nullable = 0;
				}
			}
			// An unnamed constraint gets tableName_pkey for a primary key, otherwise tableName, an
			// underscore, its type and its 0-based position. For example, a check at position 2 of
			// orders becomes orders_C2.
			if (constraint.name == null)
				constraint.name = tableName + (constraint.type == 'P' ? "_pkey" : "_" + constraint.type + constraints.indexOf(constraint));
			// Foreign keys are resolved only after their columns are checked and their name is
			// set, as checkReference()'s messages use the name.
			if (constraint.type == 'R')
				checkReference(constraint);
		}
		if (tablespaceName != null)
		{
			tablespace = CatalogRegistry.getInstance().findTablespace(tablespaceName);
			if (tablespace == null)
				throw new SqlException("Tablespace \"" + tablespaceName + "\" does not exist");
		}
		// One DDL text serves every node. With a tablespace, each node must appear in the
		// tablespace's attributes and gets a suffix naming tablespaceName_id.
		String ddl = createStatement();
		for (Iterator it = nodeIds.iterator(); it.hasNext();)
		{
			Integer id = (Integer) it.next();
			if (tablespace != null && !tablespace.getAttributes().containsKey(id))
				throw new SqlException("Tablespace \"" + tablespaceName + "\" is not on node " + id);
			statements.put(schema.getNode(id.intValue()), tablespace == null ? ddl : ddl + " TABLESPACE " + tablespaceName + "_" + id);
		}
	}

	/** As the parent, or by the first key column (else the first column) over all the nodes. */
	private void defaultPartitioning()
	{
		if (parent != null)
		{
			// A child table takes the parent's scheme, partition column and node list.
			scheme = parent.getPartitionScheme();
			partitionColumn = parent.getPartitionColumn() == null ? null : parent.getPartitionColumn().getName();
			nodeIds = new ArrayList(parent.getMetaData().getColumns());
			return;
		}
		nodeIds = NodeListReader.read(new TypeTag(null, 0), schema);
		// With a single node the table is not partitioned, and partitionColumn stays null.
		if (nodeIds.size() == 1)
		{
			scheme = KeyList.ONE_NODE;
			return;
		}
		// Otherwise rows are hashed on the first declared column, replaced by the first column of
		// any primary key found. This needs at least one declared column when there is no parent.
		scheme = KeyList.HASHED;
		partitionColumn = ((ColumnDefinition) columns.get(0)).name;
		for (Iterator it = constraints.iterator(); it.hasNext();)
		{
			Constraint constraint = (Constraint) it.next();
			if (constraint.type == 'P')
				partitionColumn = (String) constraint.columns.get(0);
		}
	}

	/** The referenced table and its key over the referenced columns (its primary key if none). */
	private void checkReference(Constraint constraint) throws Exception
	{
		// A foreign key to the table itself cannot look the table up, since check() has already
		// rejected an existing one. It matches a key among this statement's own constraints,
		// compared as comma-joined column lists ignoring case; if several match, the last wins.
		if (constraint.refTableName.equalsIgnoreCase(tableName))
		{
			// the table refers to itself: to its primary key, or its key over the columns given
			for (Iterator it = constraints.iterator(); it.hasNext();)
			{
				Constraint key = (Constraint) it.next();
				if (constraint.refColumns == null ? key.type == 'P'
					: (key.type == 'P' || key.type == 'U') && list(key.columns).equalsIgnoreCase(list(constraint.refColumns)))
					constraint.refKey = key;
			}
			if (constraint.refKey == null)
				throw new SqlException("Table " + constraint.refTableName + " has no unique key on " + constraint.refColumns);
			// refColumns takes the matched key's own list, so record() finds their ids in this
			// table's columnIds.
			constraint.refColumns = constraint.refKey.columns;
			if (constraint.refColumns.size() != constraint.columns.size())
				throw new SqlException("Foreign key " + constraint.name + " has " + constraint.columns.size() + " columns, its key "
					+ constraint.refColumns.size());
			return;
		}
		// Another table must exist, grant REFERENCES to the user and have a unique index over
		// exactly the referenced columns. Without a column list, its primary key columns are used.
		constraint.refTable = schema.getTable(constraint.refTableName);
		constraint.refTable.checkPrivilege(session.getUser(), Table.REFERENCES);
		if (constraint.refColumns == null)
		{
			constraint.refColumns = new ArrayList();
			for (Iterator it = constraint.refTable.getPrimaryKeyColumns().iterator(); it.hasNext();)
			{
				constraint.refColumns.add(((ColumnDef) it.next()).getName());
			}
		}
		constraint.refIndex = constraint.refTable.findIndex(constraint.refColumns);
		if (constraint.refIndex == null || !constraint.refIndex.isUnique())
			throw new SqlException("Table " + constraint.refTableName + " has no unique key on " + constraint.refColumns);
		// The counts must match because record() pairs the two lists by position.
		if (constraint.refColumns.size() != constraint.columns.size())
			throw new SqlException("Foreign key " + constraint.name + " has " + constraint.columns.size() + " columns, its key "
				+ constraint.refColumns.size());
	}

	private String createStatement()
	{
		// Lists the columns, then each key and check as a named CONSTRAINT, skipping foreign keys,
		// then INHERITS for a child table. For example, id and name with key id give CREATE TABLE
		// t (..., CONSTRAINT t_pkey PRIMARY KEY (id)).
		StringBuffer sql = new StringBuffer("CREATE TABLE ").append(tableName).append(" (");
		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			sql.append(((ColumnDefinition) it.next()).getDefinition()).append(it.hasNext() ? ", " : "");
		}
		for (Iterator it = constraints.iterator(); it.hasNext();)
		{
			Constraint constraint = (Constraint) it.next();
			if (constraint.type == 'R')
				continue;
			sql.append(", CONSTRAINT ").append(constraint.name);
			if (constraint.type == 'C')
				sql.append(" CHECK (").append(constraint.check).append(")");
			else
				sql.append(constraint.type == 'P' ? " PRIMARY KEY (" : " UNIQUE (").append(list(constraint.columns)).append(")");
		}
		sql.append(")");
		if (parent != null)
			sql.append(" INHERITS (").append(parent.getName()).append(")");
		return sql.toString();
	}

	private static String list(List names)
	{
		// Joins the names with ", ", so [a, b] gives "a, b"; an empty list gives an empty string.
		StringBuffer result = new StringBuffer();
		for (Iterator it = names.iterator(); it.hasNext();)
		{
			result.append(it.next()).append(it.hasNext() ? ", " : "");
		}
		return result.toString();
	}

	protected Object run(SessionOps ops) throws Exception
	{
		// Executes each node's DDL; ZERO is the result.
		ops.executeMap(statements, this, session);
		return ZERO;
	}

	/** Records the table, its nodes, columns and constraints in the catalog. */
	public void prepare(Session session) throws Exception
	{
		Database db = Database.getInstance();
		// The new id keys every other catalog row written here. A null partition column, parent or
		// tablespace is stored as null.
		int tableId = db.nextId("xsystables", "tableid");
		PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO xsystables"
			+ " (tableid, dbid, tablename, partscheme, partcol, owner, parentid, tablespaceid) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		ps.setInt(1, tableId);
		ps.setInt(2, schema.getId());
		ps.setString(3, tableName);
		ps.setInt(4, scheme);
		ps.setString(5, partitionColumn);
		ps.setInt(6, session.getUser().getId());
		ps.setObject(7, parent == null ? null : new Integer(parent.getTableId()));
		ps.setObject(8, tablespace == null ? null : new Integer(tablespace.getId()));
		ps.executeUpdate();
		ps.close();
		// run() loads and registers this descriptor later.
		table = new TableDescriptor(schema, tableId, tableName);
		KeyList nodes = new KeyList(scheme);
		nodes.addColumns(nodeIds);
		nodes.create(db, table);
		// Columns are recorded with the parent's first, the same order as the duplicate check in
		// check().
		Vector all = new Vector();
		if (parent != null)
			all.addAll(parent.getColumns());
		all.addAll(columns);
		SchemaUpdater.addColumns(tableId, all, 0);
		// Column ids are read back keyed by lower-cased name, so record() can turn names written
		// in any case into ids.
		Map columnIds = new HashMap();
		ps = db.getConnection().prepareStatement("SELECT colname, colid FROM xsyscolumns WHERE tableid = ?");
		ps.setInt(1, tableId);
		ResultSet rs = ps.executeQuery();
		while (rs.next())
		{
			columnIds.put(rs.getString(1).toLowerCase(), new Integer(rs.getInt(2)));
		}
		ps.close();
		// the keys first, as a foreign key of the table to itself refers to one of them
		for (int pass = 0; pass < 2; pass++)
		{
			for (Iterator it = constraints.iterator(); it.hasNext();)
			{
				Constraint constraint = (Constraint) it.next();
				// Pass 0 records every constraint except foreign keys, and pass 1 records the
				// foreign keys. This way a self-reference finds its key's indexId already set.
				if ((constraint.type == 'R') == (pass == 1))
					record(constraint, tableId, columnIds);
			}
		}
	}

	private void record(Constraint constraint, int tableId, Map columnIds) throws Exception
	{
		Database db = Database.getInstance();
		Integer indexId = null;
		// A primary or unique key gets a unique index over its columns, with the type letter as
		// the last argument. The index id is kept on the constraint for self-referencing foreign
		// keys.
		if (constraint.type == 'P' || constraint.type == 'U')
		{
			OrderByItem[] keys = new OrderByItem[constraint.columns.size()];
			for (int i = 0; i < keys.length; i++)
			{
				String name = (String) constraint.columns.get(i);
				// check() has already made sure each name is a column of the table, so the lookup
				// finds an id.
				keys[i] = new OrderByItem(((Integer) columnIds.get(name.toLowerCase())).intValue(), name, null, null);
			}
			indexId = new Integer(IndexBuilder.createIndex(-1, constraint.name, tableId, true, keys, schema.getId(),
				tablespace == null ? null : new Integer(tablespace.getId()), String.valueOf(constraint.type)));
			constraint.indexId = indexId;
		}
		int constraintId = db.nextId("xsysconstraints", "constid");
		PreparedStatement ps = db.getConnection().prepareStatement(
			"INSERT INTO xsysconstraints (constid, tableid, consttype, idxid, issoft, constname) VALUES (?, ?, ?, ?, 0, ?)");
		ps.setInt(1, constraintId);
		ps.setInt(2, tableId);
		ps.setString(3, String.valueOf(constraint.type));
		// idxid is null for checks and foreign keys.
		ps.setObject(4, indexId);
		ps.setString(5, constraint.name);
		ps.executeUpdate();
		ps.close();
		if (constraint.type == 'C')
		{
			// A check is stored as one row holding its condition text, with seqno 0.
			ps = db.getConnection().prepareStatement("INSERT INTO xsyschecks (checkid, constid, seqno, checkstmt) VALUES (?, ?, 0, ?)");
			ps.setInt(1, db.nextId("xsyschecks", "checkid"));
			ps.setInt(2, constraintId);
			ps.setString(3, constraint.check);
			ps.executeUpdate();
			ps.close();
		}
		else if (constraint.type == 'R')
		{
			int refId = db.nextId("xsysreferences", "refid");
			ps = db.getConnection().prepareStatement("INSERT INTO xsysreferences (refid, constid, reftableid, refidxid) VALUES (?, ?, ?, ?)");
			ps.setInt(1, refId);
			ps.setInt(2, constraintId);
			// A self-reference points at this table and at the index its key got in pass 0.
			// Otherwise it points at the other table and the unique index found by
			// checkReference().
			ps.setInt(3, constraint.refKey != null ? tableId : constraint.refTable.getTableId());
			ps.setInt(4, constraint.refKey != null ? constraint.refKey.indexId.intValue() : constraint.refIndex.id);
			ps.executeUpdate();
			ps.close();
			int keyId = db.nextId("xsysforeignkeys", "fkeyid");
			ps = db.getConnection().prepareStatement("INSERT INTO xsysforeignkeys (fkeyid, refid, fkeyseq, colid, refcolid) VALUES (?, ?, ?, ?, ?)");
			for (int i = 0; i < constraint.columns.size(); i++)
			{
				// Pairs take consecutive ids from keyId and sequence numbers from 1; keyId 20 with
				// two pairs gives 20 and 21.
				ps.setInt(1, keyId + i);
				ps.setInt(2, refId);
				ps.setInt(3, i + 1);
				ps.setInt(4, ((Integer) columnIds.get(((String) constraint.columns.get(i)).toLowerCase())).intValue());
				String refColumn = (String) constraint.refColumns.get(i);
				// A referenced column id comes from this table's columnIds for a self-reference,
				// and from the other table's definition otherwise.
				ps.setInt(5, constraint.refKey != null ? ((Integer) columnIds.get(refColumn.toLowerCase())).intValue()
					: constraint.refTable.getColumn(refColumn).getColumnId());
				ps.executeUpdate();
			}
			ps.close();
		}
	}

	/** Reads the new table from the catalog into the database. */
	public void run() throws Exception
	{
		// Loads the recorded definition, sets the temporary flag and adds the table to the schema.
		// A temporary table is also registered under its given name for its session.
		table.refresh();
		table.setTemporary(temporary);
		schema.addTable(table);
		if (temporary)
			session.addTempTable(givenName, tableName);
	}
}
