/*
 * Turns a parsed CREATE INDEX into one SQL text for each node of the table, plus a catalog entry.
 * visit() reads the name, table, method, columns with their directions, WHERE condition and
 * tablespace into fields. check() resolves the table, checks the INDEX privilege and that the name
 * is unused, and builds the text for each node. run(SessionOps) sends that map through executeMap,
 * passing this object along as its Task. prepare() records the index and run() reloads the table's
 * indexes; both need the table that check() sets.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CREATE [UNIQUE] INDEX name ON table [USING method] (column [ASC|DESC], ...) [WHERE ...]
 * [TABLESPACE ts]: creates the index on the table's nodes and records it in the catalog (this is
 * its own Task).
 */
public class CreateIndexHandler extends CatalogStatement implements Task
{
	private SessionContext context;

	private String indexName;

	private boolean unique;

	private String tableName;

	private String method;

	/** Column names and their direction (null: ascending). */
	private List columns = new ArrayList();

	private List directions = new ArrayList();

	private String condition;

	private String tablespaceName;

	private ColumnMeta tablespace;

	private TableDescriptor table;

	/**
	 * Maps each node to the full CREATE INDEX text for that node; filled by check() and empty
	 * before it runs.
	 */
	private Map statements = new HashMap();

	public CreateIndexHandler(Session session)
	{
		super(session);
		context = new SessionContext(4, this, new ExpressionStack(), session);
	}

	public Object visit(CreateIndexStatement node, Object arg)
	{
		// the fields in the order of the SQL text: UNIQUE, INDEX, name, ON, table, USING, "(",
		// columns, ")", WHERE, TABLESPACE
		unique = node.indexName.isPresent();
		indexName = (String) node.columnList.accept(this, arg);
		tableName = tableName(node.indexOptions, arg);
		if (node.schemaName.isPresent())
			method = (String) ((ArgList) node.schemaName.value).getChild(1).accept(this, arg);
		TableSpec spec = node.tableSpec;
		// The first column comes from the table spec itself and the rest from the second child of
		// each item, so columns keep the order they were listed in.
		column(spec.name, (Expression) spec.columns, arg);
		for (Iterator it = ((HavingClause) spec.options).items.iterator(); it.hasNext();)
		{
			ArgList more = (ArgList) ((ArgList) it.next()).getChild(1);
			column(more.getChild(0), (Expression) more.getChild(1), arg);
		}
		// The WHERE condition is rebuilt as an expression tree and stored as its described text,
		// which check() appends last.
		if (node.indexType.isPresent())
		{
			ExpressionTreeBuilder builder = new ExpressionTreeBuilder(context);
			((WhereClause) node.indexType.value).condition.accept(builder, arg);
			condition = builder.resultNode.describe();
		}
		if (node.tablespaceName.isPresent())
			tablespaceName = (String) ((TablespaceClause) node.tablespaceName.value).tablespace.accept(this, arg);
		return null;
	}

	private void column(SqlNode name, Expression order, Object arg)
	{
		columns.add(name.accept(this, arg));
		// Columns and directions grow in step and so always have equal length. A given direction
		// is upper-cased from its token, so desc becomes DESC; an absent one stays null.
		directions.add(order.isPresent() ? ((Token) ((TypeTag) order.value).inner).image.toUpperCase() : null);
	}

	protected Collection getChangedTables()
	{
		// Yields an empty list when the name does not resolve, instead of failing.
		Table found = schema.findTable(tableName);
		return found == null ? Collections.EMPTY_LIST : Collections.singletonList(found);
	}

	public Collection getColumnNames()
	{
		// The keys are the nodes that check() gave a statement to.
		return statements.keySet();
	}

	protected void check() throws Exception
	{
		table = schema.getTable(tableName);
		table.checkPrivilege(session.getUser(), Table.INDEX);
		if (schema.lookupIndex(indexName) != null)
			throw new SqlException("Index " + indexName + " already exists");
		// For example, a unique index ix on orders using method m over columns a DESC and b builds
		// "CREATE UNIQUE INDEX ix ON orders USING m (a DESC, b)".
		StringBuffer sql = new StringBuffer("CREATE ").append(unique ? "UNIQUE " : "").append("INDEX ").append(indexName)
			.append(" ON ").append(table.getName());
		if (method != null)
			sql.append(" USING ").append(method);
		sql.append(" (");
		for (int i = 0; i < columns.size(); i++)
		{
			// Each column is written under the name the table's definition gives it. The closing
			// parenthesis follows the last column.
			sql.append(table.getColumn((String) columns.get(i)).getName());
			if (directions.get(i) != null)
				sql.append(" ").append(directions.get(i));
			sql.append(i < columns.size() - 1 ? ", " : ")");
		}
		if (tablespaceName != null)
		{
			tablespace = CatalogRegistry.getInstance().findTablespace(tablespaceName);
			if (tablespace == null)
				throw new SqlException("Tablespace \"" + tablespaceName + "\" does not exist");
		}
		// Every node of the table gets its own text. With a tablespace, each node id must be a key
		// in the tablespace's attributes, and the clause names a tablespace for that node:
		// tablespace ts on node 3 becomes TABLESPACE ts_3.
		for (Iterator it = table.getNodes().iterator(); it.hasNext();)
		{
			ClusterNode node = (ClusterNode) it.next();
			Integer id = new Integer(node.getNodeId());
			if (tablespace != null && !tablespace.getAttributes().containsKey(id))
				throw new SqlException("Tablespace \"" + tablespaceName + "\" is not on node " + id);
			statements.put(node, sql + (tablespace == null ? "" : " TABLESPACE " + tablespaceName + "_" + id)
				+ (condition == null ? "" : " WHERE " + condition));
		}
	}

	protected Object run(SessionOps ops) throws Exception
	{
		// Runs each node's statement; ZERO is the result.
		ops.executeMap(statements, this, session);
		return ZERO;
	}

	public void prepare(Session session) throws Exception
	{
		// Rebuilds the keys from the names read in visit(), now mapped to column ids of the table
		// that check() resolved. Each direction string goes in as given, with null meaning
		// ascending.
		OrderByItem[] keys = new OrderByItem[columns.size()];
		for (int i = 0; i < keys.length; i++)
		{
			ColumnDef column = table.getColumn((String) columns.get(i));
			keys[i] = new OrderByItem(column.getColumnId(), column.getName(), (String) directions.get(i), null);
		}
		// The first argument is -1 and the fourth is the UNIQUE flag from the statement. The
		// tablespace id is passed only when a tablespace was named.
		IndexBuilder.createIndex(-1, indexName, table.getTableId(), unique, keys, schema.getId(),
			tablespace == null ? null : new Integer(tablespace.getId()), null);
	}

	public void run() throws Exception
	{
		// Reloads the table's indexes so the catalog entry written by prepare() is read back.
		table.reloadIndexes();
	}
}
