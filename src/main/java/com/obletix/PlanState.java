/*
 * Describes one step of a query plan: its SQL, the table it fills, where it runs (type,
 * targetNode, nodeSet) and which node id column it adds. The init methods fill the state from
 * SelectBuilder plan items: initFromPlan and initWithFlags set local and distributed from the
 * builders' flags and, when distributed, call fillTarget to choose the step type and node set.
 * appendNodeId adds the XNODEID column to both the SELECT and the table declaration. The
 * shadow-table and distinct-select initialisers build a pair through the shared name alias + "A",
 * and the methods under the last heading are other names for the same initialisers.
 */
package com.obletix;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class PlanState implements Serializable {
    /**
     * Transient like schema: a deserialized PlanState has both null, and only the fields already
     * filled travel.
     */
    private transient Session connection;
    public int position;
    public int queryId;
    public boolean distributed;
    public boolean local;
    public String sqlText;
    public String tableName;
    public String qualifiedName;
    public Vector tableNames;
    /**
     * Holds one of the TYPE_ constants, or -1 while fillTarget is still choosing.
     */
    public short type;
    public int targetNode;
    public Vector columns;
    public boolean dirty = false;
    public String shortName;
    public int columnIndex = 0;
    public TableMetaData nodeSet;
    public static final short TYPE_DDL = 1;
    public static final short TYPE_DML = 2;
    public static final short TYPE_QUERY = 3;
    public static final short TYPE_RANGE = 4;
    public static final short TYPE_INSERT = 5;
    public static final short TYPE_RESULT = 6;
    public static final short TYPE_DELETE = 7;
    private String encoding;
    private transient Schema schema;
    public boolean isTemp = false;
    public short status = 0;
    public Vector parameters;
    public boolean ordered = false;
    public String alias;
    public boolean hasLimit = false;
    private boolean selfReferencing = false;
    public boolean needsAlter = false;
    /**
     * Built only when node info collection is on, with one entry per schema node in the schema's
     * iteration order; otherwise null.
     */
    public ConnectionConfig[] columnDefs = null;

    private String indexColumns;
    private String hints;

    public PlanState() {
    }

    /**
     * Needs a session: the schema comes from the registry by the session's database name, and
     * tableNames starts empty, ready for addTableName.
     */
    public PlanState(Session conn) {
        this.connection = conn;
        tableNames = new Vector();
        schema = CatalogRegistry.getInstance().getSchema(conn.getDatabaseName());
        this.encoding = DateTimeSettings.encoding;

        if(DateTimeSettings.collectNodeInfo) {
            int cnt = 0;
            Collection nodes = schema.getNodes();

            // Sized from the node count so cnt ends at nodes.size() and every slot is filled.
            columnDefs = new ConnectionConfig[nodes.size()];

            for (Object node1 : nodes) {
                NodeConfig node = (NodeConfig) node1;

                columnDefs[cnt++] = node.getConfig();
            }
        }
    }

    public void addTableName(String tn) {
        tableNames.add(tn);
    }

    /**
     * Returns the first id that nodeSet lists for the column; with no entry, next() throws
     * NoSuchElementException, so nodeSet must be set and cover the column.
     */
    public int lookupNodeId(String colName) {
        Iterator names = nodeSet.getColumnsFor(colName).iterator();

        return ((Integer) names.next()).intValue();
    }

    /**
     * Runs the session constructor again, so schema and columnDefs are rebuilt and then
     * overwritten. tableNames, columns, nodeSet, keyIds and columnDefs are shared by reference, so
     * a change to one of them through the copy shows in the original. hasLimit, status,
     * parameters, ordered, isTemp, encoding, sharedFlag and depthMark are not copied and keep
     * their defaults.
     */
    public PlanState copy() {
        PlanState target = new PlanState(connection);

        target.position = position;
        target.queryId = queryId;
        target.distributed = distributed;
        target.local = local;
        target.alias = alias;
        target.tableName = tableName;
        target.qualifiedName = qualifiedName;
        target.tableNames = tableNames;
        target.type = type;
        target.targetNode = targetNode;
        target.sqlText = sqlText;
        target.dirty = dirty;
        target.shortName = shortName;
        target.columnIndex = columnIndex;
        target.nodeSet = nodeSet;
        target.columns = columns;
        target.schema = schema;
        target.needsAlter = needsAlter;

        target.columnDefs = columnDefs;
        target.indexColumns = indexColumns;
        target.hints = hints;
        target.selfReferencing = selfReferencing;
        target.keyIds = keyIds;
        target.rowValues = rowValues;
        target.deferred = deferred;
        target.isUnion = isUnion;
        target.postProcess = postProcess;
        target.phase = phase;
        target.sourceRef = sourceRef;

        return target;
    }

    @Override
    public String toString() {
        return null;
    }

    /**
     * local is false with no parent; it is also false when the parent or item has one of readOnly,
     * enabled or scrollable set, unless the parent is enabled and the item has more group-by
     * columns than its limit (3 columns, limit 1: 3 − 1 > 0 gives true). With none of those flags
     * set, local is true. distributed is true unless the item has one of those flags, then true
     * only when it is enabled with at least one group-by column.
     */
    public void initFromPlan(SelectBuilder planItem, SelectBuilder parent,
                             SelectBuilder alias, int idColIndex, boolean explicitRange) {
        queryId = planItem.statementId;
        hasLimit = planItem.hidden;

        if(planItem.serialIdAdded) {
            hints = planItem.buildColumnList();
        }

        if (parent == null) {
            local = false;
        } else if (parent.readOnly || planItem.enabled || planItem.scrollable) {
            local = false;

            if (parent.enabled && planItem.groupByColumns.size() - planItem.limit > 0) {
                local = true;
            }
        } else {
            local = true;
        }

        if (planItem.readOnly || planItem.enabled || planItem.scrollable) {
            distributed = false;

            if (planItem.enabled && planItem.groupByColumns.size() > 0) {
                distributed = true;
            }
        } else {
            distributed = true;
        }

        tableName = planItem.tableName;
        qualifiedName = planItem.toDeclaration();
        // Reset to -1 before fillTarget so its catch-all branch can run when no case above it
        // matches.
        type = -1;

        if (distributed) {
            fillTarget(planItem, parent, alias, this);
        }

        // A node id column is added only for a positive index and only when no explicit range was
        // asked for.
        if (idColIndex > 0 && !explicitRange)
        {
            appendNodeId(idColIndex);
        }
    }

    public void initWithFlags(SelectBuilder planItem, SelectBuilder parent,
                              SelectBuilder alias, int idColIndex, boolean explicitRange) {
        queryId = planItem.statementId;

        if(planItem.serialIdAdded) {
            hints = planItem.buildColumnList();
        }

        if (parent == null) {
            local = true;
        } else if (parent.readOnly || planItem.enabled || planItem.scrollable) {
            local = true;

            if (parent.enabled && planItem.groupByColumns.size() - planItem.limit > 0) {
                local = false;
            }
        } else {
            local = true;

            if(parent.owner != null) {
                local = true;
            }
            else {
                local = false;
            }

        }

        if(alias != null && alias.scrollable) {
            local = true;
        }

        if (planItem.readOnly || planItem.enabled || planItem.scrollable) {
            distributed = true;

            if (planItem.enabled && planItem.groupByColumns.size() - planItem.limit > 0) {
                distributed = false;
            }
        } else {
            distributed = false;
        }

        // When neither local nor distributed holds, names, type and SQL keep whatever they held
        // before.
        if(local || distributed) {
            tableName = planItem.tableName;
            qualifiedName = planItem.toDeclaration();
            type = -1;

            if (distributed) {
                fillTarget(planItem, parent, alias, this);
            }
            
            if (idColIndex > 0 && !explicitRange)
            {
                appendNodeId(idColIndex);
            }
        }
    }

    /**
     * Helper function for initFromPlan and initWithFlags
     */
    private void fillTarget(SelectBuilder planItem, SelectBuilder parent, SelectBuilder aliases,
                            PlanState target) {
        // Only read in the -1 branch, where the table is looked up by the parent's label.
        Table t = null;

        target.sqlText = planItem.getSql();
        target.alias = planItem.getFromClause();
        target.tableNames = planItem.pendingParams;

        // The first matching case decides the type. An unflagged item under an unflagged parent
        // matches none and keeps type -1, so the parent is always non-null in the -1 branch.
        if (parent == null) {
            target.type = TYPE_DML;
        } else if (parent.owner != null) {
            target.type = TYPE_DML;
        } else if (aliases != null && aliases.scrollable) {
            target.type = TYPE_INSERT;
        } else if (parent.enabled) {
            if (planItem.groupByColumns.size() - planItem.limit > 0) {
                target.type = TYPE_RANGE;
            } else {
                target.type = TYPE_DML;
            }
        } else if (parent.readOnly || planItem.enabled || planItem.scrollable) {
            target.type = TYPE_DML;
        }

        // A range step splits on its first group-by column: by name when the column's position is
        // 0, otherwise by position.
        if (target.type == TYPE_RANGE) {
            SelectBuilder.Column column = (SelectBuilder.Column) planItem.groupByColumns.elementAt(0);

            if (column.position == 0) {
                target.shortName = column.columnName;

                // Keeps only what follows the last dot and then drops one trailing ")":
                // "SUM(t.amount)" becomes "amount)" and then "amount". A dot at index 0 stops the
                // loop, so ".x" stays as it is.
                while (target.shortName.lastIndexOf('.') > 0) {
                    target.shortName = target.shortName.substring(target.shortName.lastIndexOf('.') +
                            1);
                }

                if (target.shortName.endsWith(")")) {
                    target.shortName = target.shortName.substring(0, target.shortName.length() - 1);
                }
            } else {
                target.columnIndex = column.position;
            }

            // A range step built here spans every node of the schema, holding their ids as
            // Integers.
            target.nodeSet = new KeyList();

            Collection nodes = schema.getNodes();
            Vector columns = new Vector(nodes.size());

            for (Object node1 : nodes) {
                NodeConfig node = (NodeConfig) node1;

                columns.add(new Integer(node.getNode().getNodeId()));
            }

            target.nodeSet.addColumns(columns);
        }

        if (target.type == -1) {
            // A parent default name makes a range step keyed on that name over the node set of the
            // table named by parent.orderBy.
            if (parent.defaultName != null) {
                target.type = TYPE_RANGE;
                target.shortName = parent.defaultName;
                target.nodeSet = Table.getTable(parent.orderBy, schema).getNodeSet();

                return;
            }

            // Table.getTable throwing means the label names no table, so the step falls back to
            // TYPE_DDL.
            try{
                t = Table.getTable(parent.label, schema);
            }
            catch(Exception e) {
                //No such table
                target.type = TYPE_DDL;
                
                return;
            }

            // Partition type 1 runs the step on the first node of the table's node set, and type 2
            // on the coordinator node.
            if (t.getPartitionType() == 1) {
                target.type = TYPE_QUERY;
                target.targetNode = (Integer) t.getNodeSet().getColumns().iterator().next();
            } else if (t.getPartitionType() == 2) {
                int node = DateTimeSettings.coordinatorNodeId;

                target.type = TYPE_QUERY;
                target.targetNode = node;
            } else if (parent.nullable && parent.defaultValue != null) {
                target.type = TYPE_RANGE;
                target.shortName = parent.defaultValue;
                target.nodeSet = t.getNodeSet();
            } else {
                target.type = TYPE_DDL;
            }
        }
    }

    /**
     * Step that fills a new table named parent.alias + "A" (alias "T1" gives "T1A") on every node;
     * queryId is offset by 1000 so it doesn't collide with the step built from the same statement
     * id.
     */
    public void initAsShadowTable(SelectBuilder parent) {
        queryId = 1000 + parent.statementId;
        local = true;
        distributed = true;
        sqlText = parent.tempNames;
        tableName = parent.alias + "A";
        // replaceFirst reads the alias as a regular expression, so the alias is renamed only at
        // its first match in the declaration.
        qualifiedName = parent.auxList.replaceFirst(parent.alias, tableName);
        type = TYPE_RANGE;
        // The range key is the first column of the shadow table.
        columnIndex = 1;
        nodeSet = new KeyList();

        Collection nodes = schema.getNodes();
        Vector columns = new Vector(nodes.size());

        for (Object node1 : nodes) {
            NodeConfig node = (NodeConfig) node1;

            columns.add(new Integer(node.getNode().getNodeId()));
        }

        nodeSet.addColumns(columns);
    }

    /**
     * Reads distinct rows back from the table initAsShadowTable names, alias + "A". tableNames
     * must exist, so this needs a PlanState built with a session; the no-argument constructor
     * leaves it null.
     */
    public void initAsDistinctSelect(SelectBuilder parent) {
        queryId = 101 + parent.statementId;
        local = true;
        distributed = true;
        tableName = parent.alias;
        qualifiedName = parent.auxList;
        sqlText = "SELECT DISTINCT * FROM " + tableName + "A";
        tableNames.add(tableName + "A");
        type = TYPE_DDL;
    }

    /**
     * shortName is the left operand's alias when non-empty, else the part of its SQL after the
     * last dot with one trailing ")" dropped: "MAX(o.total)" gives "total". Without a dot,
     * lastIndexOf gives -1 and the whole text is kept.
     */
    public void initAsRenamed(SelectBuilder planItem, SelectBuilder child) {
        queryId = planItem.statementId;
        local = true;
        distributed = true;
        tableName = child.tableName;
        qualifiedName = child.toDeclaration();
        type = TYPE_RANGE;

        if (planItem.leftOperand.alias != null && planItem.leftOperand.alias.length() > 0)
        {
            shortName = planItem.leftOperand.alias;
        }
        else 
        {
            shortName = planItem.leftOperand.sql;
            shortName = shortName.substring(shortName.lastIndexOf('.') + 1);

            if (shortName.endsWith(")")) {
                shortName = shortName.substring(0, shortName.length() - 1);
            }
        }

        nodeSet = new KeyList();

        Collection nodes = schema.getNodes();
        Vector columns = new Vector(nodes.size());

        for (Object node1 : nodes) {
            NodeConfig node = (NodeConfig) node1;

            columns.add(new Integer(node.getNode().getNodeId()));
        }

        nodeSet.addColumns(columns);
    }

    /**
     * sqlText must contain " FROM "; the column goes just before its first occurrence, so "SELECT
     * a FROM t" with index 2 becomes "SELECT a, XNODEID2 FROM t". A text with no " FROM " makes
     * indexOf return -1 and substring throw.
     */
    public void appendNodeId(int idColIndex) {

        if(sqlText != null) { 
            int pos = sqlText.indexOf(" FROM ");

            sqlText = sqlText.substring(0, pos) + ", XNODEID" + idColIndex + sqlText.substring(pos); 
        }

        // The declaration takes the column the rows carry; without one, needsAlter is set.
        if (qualifiedName == null) {
            needsAlter = true;
        } else { 
            // Inserts before the last ")": "CREATE TABLE x (a INT)" with index 2 becomes "CREATE
            // TABLE x (a INT, XNODEID2 INTEGER)".
            int pos = qualifiedName.lastIndexOf(")");

            qualifiedName = qualifiedName.substring(0, pos) + ", XNODEID" + idColIndex + " INTEGER)"; 
        }
    }

    /**
     * A DDL step that runs the item's temporary-name text into its alias table; the id column
     * index is raised by one before it is appended.
     */
    public void initAsLocalNode(SelectBuilder planItem, int idColIndex) {
        queryId = 1000 + planItem.statementId;
        local = true;
        distributed = true;
        sqlText = planItem.tempNames;
        tableName = planItem.alias;
        qualifiedName = planItem.auxList;
        type = TYPE_DDL;

        appendNodeId(idColIndex + 1);
    }

    /**
     * Same shape as initAsRemoteNodeFromOther's name suggests: the table and declaration come from
     * the other builder, with TYPE_DELETE and the index raised by one.
     */
    public void initAsRemoteNodeFromOther(SelectBuilder planItem, SelectBuilder other, int idColIndex) {
        queryId = planItem.statementId;
        local = true;
        distributed = true;
        tableName = other.tableName;
        qualifiedName = other.toDeclaration();
        type = TYPE_DELETE;

        appendNodeId(idColIndex + 1);
    }

    public void setSelfReferencing(boolean selfReferencing) {
        this.selfReferencing = selfReferencing;
    }

    public void setIndexColumns(String indexColumns) {
        this.indexColumns = indexColumns;
    }

    /**
     * Returns null unless setIndexColumns or setLabel gave columns; "a,b" on table T gives "CREATE
     * INDEX IDX_TMP_T ON T (a,b)".
     */
    public String buildIndexSql() {
        String indexSql = null;

        if (indexColumns != null)
        {
            indexSql = "CREATE INDEX IDX_TMP_" + tableName + " ON " + tableName + " (" + indexColumns + ")";
        }

        return indexSql;
    }

    public String getHints() {
        return hints;
    }

    public boolean isSelfReferencing() {
        return selfReferencing;
    }

    // ---------------------------------------------------------------- the step under its readers' names

    /** Ids (Integers) of the nodes the step runs on. */
    public Vector keyIds;
    /** The step's work is deferred to the step that joins it. */
    public boolean deferred = false;
    /** The key list of a range step is complete (1) or still being built (0). */
    public int phase = 0;
    public boolean sharedFlag = false;
    public SelectBuilder sourceRef;
    public int depthMark;
    /** The union part removes duplicate rows. */
    public boolean isUnion = false;
    /** The rows the step leaves on the nodes are fetched to the coordinator afterwards. */
    public boolean postProcess = false;
    /** The values the coordinator adds to the step's table after it has run, or null. */
    public String rowValues;

    /** The step of an outer join that reads the node ids its rows came with, which stay as they are. */
    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
        selfReferencing = deferred;
    }

    /** The names of the step's correlation columns, "a,b": the columns its table is indexed on. */
    public void setLabel(String label) {
        setIndexColumns(label);
    }

    /**
     * The init names below only forward to the descriptive initialisers above, with the same
     * arguments.
     */
    public void init(SelectBuilder planItem, SelectBuilder parent, SelectBuilder alias,
                     int idColIndex, boolean explicitRange) {
        initFromPlan(planItem, parent, alias, idColIndex, explicitRange);
    }

    public void initCopy(SelectBuilder planItem, SelectBuilder parent, SelectBuilder alias,
                         int idColIndex, boolean explicitRange) {
        initWithFlags(planItem, parent, alias, idColIndex, explicitRange);
    }

    public void initWithTarget(SelectBuilder planItem, SelectBuilder child) {
        initAsRenamed(planItem, child);
    }

    public void initFull(SelectBuilder planItem, SelectBuilder other, int idColIndex) {
        initAsRemoteNodeFromOther(planItem, other, idColIndex);
    }

    public void initWithIndex(SelectBuilder planItem, int idColIndex) {
        initAsLocalNode(planItem, idColIndex);
    }

    /** The source side of a chained lookup: the correlation values go to every node. */
    public void initFromSource(SelectBuilder planItem) {
        initAsShadowTable(planItem);
    }

    /** The target side of a chained lookup: the distinct correlation values on the item's nodes. */
    public void initSimple(SelectBuilder planItem) {
        initAsDistinctSelect(planItem);
    }
}
