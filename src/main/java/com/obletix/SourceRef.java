package com.obletix;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Row source of a FROM clause: a table, a derived table or another kind of source.
 */
public class SourceRef implements Describable
{
	/**
	 * Static counter shared by every instance and handed out by nextIdValue.
	 */
	public static int nextId = 1;
	public static final int KIND_TABLE = 2;
	public static final int KIND_VALUES = 3;
	public static final int KIND_DERIVED = 4;
	public static final int KIND_FUNCTION = 5;
	public static final int KIND_CROSS_JOIN = 6;
	public static final int KIND_LATERAL = 7;

	public int kind;
	public int position; 
	public Vector entries = new Vector();
	public Vector bindings = new Vector();

	public Vector joins = new Vector();
	public Vector filters = new Vector();
	public ParseContext derivedQuery;
	public Vector pendingLinks = new Vector();
	public String description = ""; 

	private String tableName;
	private boolean flagged;
	public String queryText = "";
	public String alias;
	public long estimatedRows;
	public ValueDescriptor leftCondition;
	public ValueDescriptor rightCondition;
	public boolean visible = false;
	public short leftOffset = 0;
	public short rightOffset = 0;
	private Session owningQuery;
	public int sourceIndex;
	/** The kind as TableStatementHandler sets it for its table (2, as KIND_TABLE). */
	public int state = KIND_TABLE;
	public long cost;

	public SourceRef() {
		kind = KIND_TABLE;
		// Field initializers run before this body, so these names alias the existing vectors.
		// tables, conditions and filterConditions are filters. columnRefs and linkedColumns are
		// columns. projections and outputs are expressions. neighbors and sources are
		// dependencies. Adding through any one name changes all of them.
		tables = conditions = filterConditions = filters;
		columnRefs = linkedColumns = columns;
		projections = outputs = expressions;
		neighbors = sources = dependencies;
	}

	public boolean isDerivedTable() {
		// KIND_LATERAL and KIND_TABLE are not counted as derived.
		if (kind == KIND_VALUES || kind == KIND_DERIVED || kind == KIND_FUNCTION || kind == KIND_CROSS_JOIN) {
			return true;
		}
		
		return false;
	}

	/**
	 * Ignores its argument; the description is set only by describe().
	 */
	public void setDescription(String description) {
	}

	/**
	 * For KIND_DERIVED, derivedQuery must be set. The alias-first check applies per item, so an
	 * earlier item matching by column name still wins over a later item matching by alias.
	 */
	public ValueDescriptor findColumn(ColumnRef column)
      throws ColumnNotFoundException
	{
		
		ValueDescriptor item = null;
		
		// Every kind except KIND_DERIVED falls through to the exception.
		switch (kind) {
			case KIND_DERIVED:

		    // Only derived tables can resolve columns, matched by alias or column name
		    for (Enumeration<?> e = derivedQuery.columns.elements(); e
						.hasMoreElements();) {
		        item = (ValueDescriptor) e.nextElement();
		        
		        // The alias is checked before the column name, so an alias match wins when both
		        // could match.
		        if (item.alias.equalsIgnoreCase(column.name)) {
					return item;
		        }
		        
		        if (item.columnName.equalsIgnoreCase(column.name)) {
					return item;
				}
		    }
			break;
		}
		
		// The detail string has no separator between alias and "Table".
		throw new ColumnNotFoundException("columns " + column.name,
				alias + "Table " + tableName);
	}

    // Монотонная генерация идентификаторов

	public static int nextIdValue() {
        // Static and unsynchronized; increments after returning, so the first call yields 1.
        return nextId++;
    }

	/**
	 * Stores the result in description and also returns it. For KIND_TABLE, tableName must be
	 * non-null. Example: "orders" with alias "o" gives "orders as o", while alias "orders" gives
	 * just "orders", compared case-sensitively.
	 */
	public String describe() {
		switch (kind) {
			case KIND_TABLE:
				// Non-empty queryText replaces the table/alias description.
				if (queryText.equals("")) {
					if (tableName.equals(alias)) {
						description = tableName;
					} else {
						description = tableName + " as " + alias;
					}
				} else {
					description = queryText;
				}
				break;
			case KIND_DERIVED:
				// derivedQuery must be set. The result has the form "(inner) as alias".
				description = "(" + derivedQuery.describe() + ") as " + alias;
				break;

			case KIND_CROSS_JOIN:
			case KIND_VALUES:
			case KIND_FUNCTION:
			case KIND_LATERAL:
				// These kinds keep whatever description was stored before, "" by default.
				break;

			default:
				// Any kind not listed, including unassigned values, raises an error.
				throw new SqlException(Messages.UNSUPPORTED_FROM_KIND, 0, Messages.FROM_KIND_ERROR);
		}

		return description;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String correlationName) {
		this.alias = correlationName;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public Session getOwningQuery() {
		return owningQuery;
	}

	public void setOwningQuery(Session owningQuery) {
		this.owningQuery = owningQuery;
	}

	// ---------------------------------------------------------------- the item under its readers' names

	/**
	 * Kinds under the names the analysis gives them; a pseudo table holds the columns of an
	 * enclosing block a subquery refers to, the correlated node (kind 7) the planner looks for.
	 */
	public static final int BASETABLE = KIND_TABLE;
	/**
	 * Same values as the KIND_ constants, so both names test the same kind. ON_CONDITION, 9, has
	 * no KIND_ counterpart.
	 */
	public static final int SUBQUERY = KIND_DERIVED;
	public static final int PSUEDOTABLE = KIND_LATERAL;
	public static final int ON_CONDITION = 9;

	/** The id of the item's plan node (see ParseContext.newNodeFor). */
	public int id;
	public int columnCount;
	/** The item's number in its block's from list, from 1. */
	public int index;
	/** The nesting depth of the block the item belongs to, and the group of items joined alike. */
	public int depth;
	public int groupId;
	public short level;
	/** The single-source conditions of the item. */
	public Vector conditions, tables, filterConditions;
	/** The columns of the item the query reads. */
	public Vector columns = new Vector();
	public Vector columnRefs, linkedColumns;
	/** The expressions the item gives its block. */
	public Vector expressions = new Vector();
	public Vector projections, outputs;
	/** The items this one is joined with; for a subquery placeholder its outer items (sources). */
	public Vector dependencies = new Vector();
	public Vector neighbors;
	public Vector sources;
	/** The join conditions of the item. */
	public Vector joinConditions = new Vector();
	/** The subquery term a placeholder stands for: expression for kind 5, condition for kind 6. */
	public ValueDescriptor expression;
	public ValueDescriptor condition;
	public String correlationName = "";
	public int rowLimit;
	public int blockSize;
	public long sourceCost;
	public long scanCost;
	public short joinType;
	/** The join that brought the item into its FROM list (FromListVisitor's choice: 0 a comma or
	 *  JOIN, 1 LEFT, 2 RIGHT, 3 FULL, 4 CROSS); joins holds its ON condition. */
	public short joinChoice;
	public short sortOrder;

	/** The table of a FULL JOIN: at a LEFT JOIN's level, and its join keeps the rows of both sides. */
	public boolean fullJoin() {
		return joinChoice == 3;
	}

	public boolean isDerived() {
		return isDerivedTable();
	}

	/**
	 * setName and setTableName write the same field.
	 */
	public void setName(String name) {
		setTableName(name);
	}
}
