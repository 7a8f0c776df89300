/*
 * Runs a data-changing statement for one table through a temporary staging table. prepare checks
 * the user's access, asks subclasses for insert, update and delete statements and keeps the
 * non-empty ones, creates the temp table descriptor, then gathers populate and cleanup data.
 * execute creates the physical table, runs the populate data, then each kept statement and then
 * the cleanup statement, and drops the temp table in a finally block. The table descriptor, temp
 * table, populate data and cleanup result are fields set by prepare and read by execute and
 * estimateSize, so prepare must finish first; both of those methods call it when it hasn't.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractTempTable extends VisitorBase implements Countable, Executable, ResultSetSource {
	// Policy: lifetime is strictly temporary (1 statement)
    // init-> prepare->execute
    public static final String NODE_ID_COLUMN = "XDB__NODE__ID";
    public Session database;
    public Schema schema;
    public String tableName;
    private TableDescriptor tableDef;
    /**
     * Zero means not yet computed; estimateSize fills it and returns the stored value on later
     * calls.
     */
    private long cachedSize = 0;
    public ColumnSet2 metaData = null;

    /**
     * Set only at the end of a prepare that threw nothing, so after a failed prepare execute will
     * run prepare again.
     */
    private boolean created;
    private TableDescriptor tempTable;
    /**
     * Populate data from buildPopulateData; it is handed to executeStatements and counted twice in
     * estimateSize.
     */
    private Object firstData;
    /**
     * Cleanup data from buildCleanupData; runStatement turns it into the returned row count, so it
     * must be a String or a Map.
     */
    private Object result;
    /**
     * The non-empty insert, update and delete statements kept by prepare, in that order; execute
     * runs them as Loadable after the populate step.
     */
    public Collection tempTableList;

    public AbstractTempTable(Session system) {
        database = system;
        schema = database.getSchema();
    }

    public String getTableName() {
        return tableName;
    }

    public TableDescriptor getTable() throws SqlException {
        if (tableDef == null) {
            // Fetch the table reference
            tableDef = schema.getTable(getTableName());
        }
        return tableDef;
    }

    /**
     * Lists the tables linked to this one: the table referenced by each foreign key, then, for
     * each referencing key, the table owning the primary found from its first column. The result
     * is an ArrayList, so a table reached twice appears twice.
     */
    public Collection listDependencies() {
        ArrayList c = new ArrayList();
        TableDescriptor table = getTable();
        Vector fkList = table.getForeignKeys();
        Vector I_keys = table.getReferencingKeys();
        for (ForeignKeyDef fk : (Vector<ForeignKeyDef>) fkList) {
            c.add(schema.findTable(fk.getReferencedTableName()));
        }
        for (ForeignKeyDef tl : (Vector<ForeignKeyDef>) I_keys) {
            c.add(((TypeLookup) tl.getColumns().elementAt(0)).findPrimary(schema).getTable());
        }
        return c;
    }

    public Collection wrapTable() {
        return Collections.singleton(getTable());
    }

    /**
     * Builds the column set once and caches it: dependencies, plus the populate data's columns
     * when that data is Countable, plus this table. If called before prepare, firstData is still
     * null, so those columns are absent from the cached set.
     */
    public ColumnSet2 getMetaData() {
        if (metaData == null) {
            metaData = new ColumnSet2(listDependencies(), Collections.EMPTY_LIST);
            if (firstData instanceof Countable) {
                metaData.merge(((Countable) firstData).getMetaData());
            }
            for (TableDescriptor table : (Collection<TableDescriptor>) wrapTable()) {
                metaData.add(table, LockType.of(2, false));
            }
        }
        return metaData;
    }

    /**
     * Gathers the node lists of this table and of the same linked tables as listDependencies; the
     * HashSet keeps a node shared by several tables only once.
     */
    public Collection getColumnNames() {
        HashSet c = new HashSet();
        TableDescriptor table = getTable();
        c.addAll(table.getNodeList());
        Vector fkList = table.getForeignKeys();
        Vector I_keys = table.getReferencingKeys();
        for (ForeignKeyDef fk : (Vector<ForeignKeyDef>) fkList) {
            c.addAll(schema.findTable(fk.getReferencedTableName()).getNodeList());
        }
        for (ForeignKeyDef tl : (Vector<ForeignKeyDef>) I_keys) {
            c.addAll(((TypeLookup) tl.getColumns().elementAt(0)).findPrimary(schema).getTable().getNodeList());
        }
        return c;
    }

    public abstract Collection getChildStatements();

    public abstract SelectionSource buildInsertStatement(TableDescriptor tableDef, Collection childStatements);

    public abstract SelectionSource buildUpdateStatement(TableDescriptor tableDef, Collection childStatements);

    public abstract SelectionSource buildDeleteStatement(TableDescriptor tableDef, Collection childStatements);

    /**
     * The temp table is named after the table with an underscore appended, so orders gives
     * orders_, and it takes over the table's partition map.
     */
    public TableDescriptor createTempTable(TableDescriptor tableDef, Collection childStatements) throws Exception {
        // a replicated table has no partition column
        ColumnDef partitionColumn = tableDef.getPartitionColumn();
        return schema.createTempTable(tableName + "_", partitionColumn == null ? null : partitionColumn.getName(), tableDef.getPartitionMap(), childStatements);
    }

    public abstract Object buildPopulateData(TableDescriptor tableDef, TableDescriptor tempTable) throws Exception;

    public abstract Object buildCleanupData(TableDescriptor tableDef, TableDescriptor tempTable) throws Exception;

    public abstract void executeStatements(Object firstData, TableDescriptor tempTable, SessionOps database)
            throws Exception;

    /**
     * Turns a statement into a row count: a String runs on the table's nodes, a Map goes to
     * countMap, and anything else, null included, throws. It reads tableDef, so getTable or
     * prepare must have run first.
     */
    public int runStatement(Object statement, SessionOps context) throws Exception {
        int rows = 0;
        if (statement instanceof String) {
            rows = context.countMatches((String) statement, tableDef
                .getNodeList(), database);
        } else if (statement instanceof Map) {
            rows = context.countMap((Map) statement, database);
        } else {
            throw new SqlException("Invalid statements: " + statement);
        }
        return rows;
    }

    public boolean isPrepared() {
        return created;
    }

    public TableDescriptor getTempTable() {
        return tempTable;
    }

    public Object getResult() {
        return result;
    }

    public abstract short getTableType();

    /**
     * When the directTableCreation setting is on, the create statement goes straight to an
     * executor for the temp table's nodes; otherwise it runs through the session like any other
     * statement.
     */
    public void createTable(TableDescriptor tempTable, SessionOps context) {
        if (DateTimeSettings.directTableCreation) {
            database.getNodeExecutor(tempTable.getNodeList()).execute(
                tempTable.getCreateStatement(false),
                tempTable.getNodeList(), true);
        } else {
            context.countMatches(tempTable.getCreateStatement(false),
                tempTable.getNodeList(), database);
        }
    }

    /**
     * Drops the table on each of its nodes, then removes its entry from the schema.
     */
    public void dropTable(TableDescriptor tempTable, SessionOps context) {
        context.countMatches("DROP TABLE "
            + tempTable.getName(), tempTable.getNodeList(), database);
        schema.removeTable(tempTable.getName());
    }

    public void prepare() throws Exception {
        try {
            // The list is recreated on each prepare, so statements from an earlier attempt are
            // discarded.
            tempTableList = new ArrayList();
            // The access check comes before anything is built, so a user who fails it gets no
            // statements or temp table.
            getTable().checkAccess(database.getCurrentUser(), getTableType());

            // Test whether there is work to do
            SelectionSource insertStatement = buildInsertStatement(
                tableDef, getChildStatements());
            if (insertStatement != null && !insertStatement.isEmpty()) {
                tempTableList.add(insertStatement);
            }
            SelectionSource updateStatement = buildUpdateStatement(
                tableDef, getChildStatements());
            if (updateStatement != null && !updateStatement.isEmpty()) {
                tempTableList.add(updateStatement);
            }
            SelectionSource deleteStatement = buildDeleteStatement(
                tableDef, getChildStatements());
            if (deleteStatement != null && !deleteStatement.isEmpty()) {
                tempTableList.add(deleteStatement);
            }

            // The temp table is created only after all three builders have run; getChildStatements
            // is called afresh here, as it was for each builder.
            tempTable = createTempTable(getTable(),
                getChildStatements());
            firstData = buildPopulateData(this.tableDef, tempTable);
            // Each kept statement is given the temp table before it is prepared.
            for (SelectionSource s : (Collection<SelectionSource>) tempTableList) {
                s.add(tempTable);
                s.prepare();
            }
            result = buildCleanupData(this.tableDef, tempTable);
            created = true;
        } catch (Throwable t) {
            throw t;
        }
    }

    public Object execute(SessionOps context) throws Exception {
        try {
            // An unprepared object is prepared here, so callers may call execute without calling
            // prepare first.
            if (!isPrepared()) {
                prepare();
            }
            if (tempTable != null) {
                createTable(tempTable, context);
            }
            int rows = 0;
            try {
                // Order matters: the physical table exists before it is populated, the kept
                // statements run after the populate step, and the cleanup data then yields the
                // count.
                executeStatements(firstData, tempTable, context);
                for (Loadable loadable : (Collection<Loadable>) tempTableList) {
                    loadable.execute(context);
                }
                rows = runStatement(result, context);
                // With partition scheme 2 the count is divided by the node count using integer
                // division, so 30 rows over 4 nodes gives 7.
                if (tableDef.getPartitionScheme() == 2) {
                    rows = rows / (tableDef.getNodeList()).size();
                }
                return new Integer(rows);
            } finally {
                // Any exception from the drop is discarded, so the row count or the earlier
                // exception is what leaves the method.
                try {
                    if (tempTable != null) {
                        dropTable(tempTable, context);
                    }
                } catch (Exception meh) {
                }
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Adds twice the populate data's estimate to each Countable statement's estimate, so populate
     * 50 and statements 10 and 5 give 115. Exceptions while preparing or estimating are swallowed,
     * keeping whatever was added so far; a nonzero partial sum is then kept, while a total of zero
     * is recomputed on the next call.
     */
    public long estimateSize() {
        try {
            if (cachedSize == 0) {
                try {
                    if (!isPrepared()) {
                        prepare();
                    }
                    if (firstData instanceof Countable) {
                        cachedSize += 2 * ((Countable) firstData).estimateSize();
                    }
                    for (Object sql : tempTableList) {
                        if (sql instanceof Countable) {
                            cachedSize += ((Countable) sql).estimateSize();
                        }
                    }
                } catch (Exception readd) {
                }
            }
            return cachedSize;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Reads the session's batch counts and throws on the first failed entry; an empty array
     * passes.
     */
    public void verifyPopulated(SessionOps context) throws SqlException {
        int[] counts = context.getCounts(database);
        for (int i = 0; i < counts.length; i++) {
            // -3 marks a failed batch entry
            if (counts[i] == -3) {
                throw new SqlException("Failed to populate temp table");
            }
        }
    }

    /**
     * Always reports active, unlike EmptyTable.
     */
    public boolean isActive() {
        return true;
    }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        // Delegates to estimateSize, so asking for a count may prepare the statement.
        return estimateSize();
    }

    public ColumnSet2 getRows() {
        return getMetaData();
    }

    public void release() throws Exception {
        prepare();
    }
}
