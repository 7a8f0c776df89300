/*
 * Collects the clauses of one ALTER TABLE statement into a list of action objects, then checks and
 * runs them. The visit methods read the table name first, and each clause then creates an action,
 * adds it to the list in clause order and lets it visit its own subtree. resolve looks the table
 * up in the schema and resolves each Executable action. execute then sends the combined SQL, if
 * apply or appendAction built any, and runs each Loadable action in order.
 */
package com.obletix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class AlterTableStatement extends VisitorBase implements ResultSetSource,
		Executable
{
	private Session context;

	private Schema schema;

	private String tableName;

	private TableDescriptor table;

	private SessionContext tableDef;

	/**
	 * Actions in the order their clauses were visited; resolve, execute, getColumnNames and
	 * getRequiredObjects all walk it in that order.
	 */
	private List actions = new LinkedList();

	/**
	 * Stays null until the first apply or appendAction call, and execute sends no combined SQL
	 * while it is null.
	 */
	private String alterSql;

	public AlterTableStatement( Session context)
	{
		this.context = context;
		this.schema = context.getSchema();
		this.tableDef = new SessionContext(4,this,
				new ExpressionStack(), context);
	}

	@Override
	public Object visit(AlterTableNode statement,
			Object oi)
	{
		Object result = null;
		statement.keyword.accept(this, oi);
		ColumnReference ref = new ColumnReference(context);
		statement.tableRef.accept(ref, oi);
		this.tableName = ref.getResolvedName();
		// The table name is read before any action is visited, so appendAction already has it when
		// actions run.
		statement.action.accept(this, oi);
		statement.moreActions.accept(this, oi);
		return result;
	}

	@Override
	public Object visit(SetTablespaceNode statement,
			Object oi)
	{
		Object result = null;
		SetTablespaceAction alterAction = new SetTablespaceAction(this, context);
		this.actions.add(alterAction);
		statement.accept(alterAction, oi);
		return result;
	}

	@Override
	public Object visit(ToClause2 clause, Object oi)
	{
		Object result = null;
		ChangeOwnerStatement statement = new ChangeOwnerStatement(
				this, context);
		actions.add(statement);
		clause.accept(statement, oi);
		return result;
	}

	@Override
	public Object visit(AddExpression statement,
			Object oi)
	{
		Object result = null;
		// Kind 0 is a column definition and kind 1 a constraint; any other kind adds no action.
		switch (statement.operand.kind)
		{
			case 0:
				//Add column
				AddColumnStatement action = new AddColumnStatement(
						this, context);
				this.actions.add(action);
				statement.operand.accept(action, oi);
				break;

			case 1:
                //constraint action
				switch (((ExpressionWrapper3) ((ExpressionList3) statement.operand.node).elements
						.elementAt(1)).precedence)
				{
					case 0:
						KeyConstraint alterAction = new KeyConstraint(this, context);
						actions.add(alterAction);
						statement.operand.accept(alterAction, oi);
						break;

					case 1:
						CheckConstraint existsAction = new CheckConstraint(
								this, context);
						this.actions.add(existsAction);
						statement.operand.accept(existsAction, oi);
						break;

					case 2:
						ForeignKeyConstraint key = new ForeignKeyConstraint(
								this, context);
						actions.add(key);
						statement.operand.accept(key, oi);
						break;
				}
				break;

		}
		return result;
	}

	@Override
	public Object visit(DropUserStatementNode dropNode, Object oi)
	{
		Object result = null;
		dropNode.dropKeyword.accept(this, oi);
		// The operand's kind picks the drop action: 0 a column, 1 a constraint, 2 the primary key;
		// other kinds add nothing.
		switch (dropNode.userName.kind)
		{
			case 0:
				DropColumnAction dropAction = new DropColumnAction(
						this, context);
				this.actions.add(dropAction);
				dropNode.userName.accept(dropAction, oi);
				break;
			case 1:
				DropConstraintAction constrAction = new DropConstraintAction(this,
						context);
				this.actions.add(constrAction);
				dropNode.userName.accept(constrAction, oi);
				break;
			case 2:
				DropPrimaryKeyCommand primaryAction = new DropPrimaryKeyCommand(
						this, context);
				this.actions.add(primaryAction);
				dropNode.userName.accept(primaryAction, oi);
				break;

		}
		return result;
	}

	/**
	 * For table t, appendAction("ADD c INT") gives "ALTER TABLE t ADD c INT", and a later
	 * appendAction("DROP d") extends it to "ALTER TABLE t ADD c INT, DROP d".
	 */
	public void appendAction(String action)
	{
		if (this.alterSql == null)
		{
			this.alterSql = "ALTER TABLE " + this.tableName + " " + action;
		}
		else
		{
			this.alterSql += ", " + action;
		}

	}

	@Override
	public Object visit(ConstraintNode node, Object oi)
	{
		Object result = null;
		node.keyword.accept(this, oi);
		node.constraint.accept(this, oi);
		return result;
	}

	@Override
	public Object visit(AssignmentStatement assignment, Object oi)
	{
		Object result = null;
		// The column node is visited by this object, whose ColumnName visit returns the name as a
		// String; the value subtree is then visited by the new SetColumn with a null argument.
		SetColumn command = new SetColumn(
				(String) assignment.column.accept(this, oi), this, context);
		assignment.value.accept(command, null);
		actions.add(command);
		return result;
	}

	/**
	 * Collects column names of the table and of every action
	 */
	public Collection getColumnNames()
	{
		// Needs resolve to have run first, since table is null before it; the HashSet drops names
		// that the table and actions share.
		HashSet set = new HashSet();
		set.addAll(this.table.getColumnNames());
		for (Iterator iter = actions.iterator(); iter.hasNext();)
		{
			Object action = iter.next();
			if (action instanceof ResultSetSource)
			{
				ResultSetSource source = (ResultSetSource) action;
				set.addAll(source.getColumnNames());
			}
		}
		return set;
	}

	public String getTableName()
	{
		return this.tableName;
	}

	public TableDescriptor getTable()
	{
		return this.table;
	}

	public long getCost()
	{
		return 1;
	}

	public ColumnSet2 getRequiredObjects()
	{
		Vector indexes = new Vector();
		Vector tables = new Vector();
		// The table comes first, and each Countable action's objects are appended after it in
		// action order.
		tables.add(this.table);
		ColumnSet2 set = new ColumnSet2(indexes, tables);
		for (Iterator iter = actions.iterator(); iter.hasNext();)
		{
			Object action = iter.next();
			if (action instanceof Countable)
			{
				Countable countable = (Countable) action;
				set.addAllLast(countable.getRequiredObjects());

			}
		}
		return set;
	}

	public boolean isResolved()
	{
		return table != null;
	}

	public void resolve() throws Exception
	{
		// Fills table, which is what isResolved checks, then resolves each Executable action in
		// list order.
		this.table = schema.getTable(this.tableName);
		for (Iterator iter = actions.iterator(); iter.hasNext();)
		{
			Object action = iter.next();
			if (action instanceof Executable)
			{
				Executable executeAction = (Executable) action;
				executeAction.resolve();
			}
		}
	}

	public Object execute(SessionOps s) throws Exception
	{
		// The combined SQL goes out once, before any Loadable action runs; actions that are not
		// Loadable are not run here.
		if (this.alterSql != null) s.countMatches(
				this.alterSql, this.getColumnNames(), this.context);
		for (Iterator iter = actions.iterator(); iter.hasNext();)
		{
			Object action = iter.next();
			if (action instanceof Loadable)
			{
				Loadable loadAction = (Loadable) action;
				loadAction.execute(s);
			}
		}
		return resultValue;
	}

	/** The table, under the names the actions and their tasks give it. */
	public TableDescriptor getTableDescriptor()
	{
		return this.table;
	}

	public TableDescriptor getStorage()
	{
		return this.table;
	}

	public String getName()
	{
		return this.tableName;
	}

	/** The nodes of the table, where the actions send their SQL. */
	public Collection getOwner()
	{
		return this.table.getNodes();
	}

	/** Adds an action's SQL to the combined ALTER TABLE. */
	public void apply(String action)
	{
		appendAction(action);
	}

	public SessionContext getTableDef()
	{
		return this.tableDef;
	}

	public Schema getSchema()
	{
		return this.schema;
	}

	@Override
	public Object visit(ColumnName node, Object oi)
	{
		String name = null;
		// Identifier kind 0 is a plain token and kind 1 a literal wrapping a token; both give the
		// token's image, and other kinds give null.
		switch (node.identifier.kind)
		{
			case 0:
				name = ((Token) node.identifier.node).image;
				break;
			case 1:
				name = ((Token) ((LiteralNode) node.identifier.node).child.node)
						.image;
				break;
		}
		return name;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		// Forwards to getCost; getRows, isActive and release below likewise forward to
		// getRequiredObjects, isResolved and resolve.
		return getCost();
	}

	public ColumnSet2 getRows() {
		return getRequiredObjects();
	}

	public boolean isActive() {
		return isResolved();
	}

	public void release() throws Exception {
		resolve();
	}
}
