/*
 * Plans and runs one INSERT by visiting its parse tree, and stages rows in a temporary table
 * before they reach the target. Visiting fills in the table name, the column names, and either an
 * InsertRow of value expressions or a ParseContext for a query source; getChildStatements then
 * turns the names into ColumnDef objects. An insert with an InsertRow can join a chain of inserts
 * through initPartitionSpec. In that case the first member's populateGroups stages every member's
 * row tagged with a group id, runs the loaders, deletes the groups they return and passes
 * getResult() to the base class. Query-sourced inserts send one INSERT per result row through
 * executeStatements.
 */
package com.obletix;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GroupTable extends AbstractTempTable {

    public static final String GROUP_ID_COLUMN_NAME = "group__id";

    private SessionContext rowSource;
    /**
     * Set by visit(InsertStmt) when the source kind is 0. A null query marks a query-sourced
     * insert and selects the QueryRewriter path in buildPopulateData and executeStatements.
     */
    public InsertRow query;
    /**
     * Column names in statement order; it stays empty when the statement lists no columns, until
     * getChildStatements fills it from the table.
     */
    private Vector columnNames = new Vector();
    public Collection columns;
    /**
     * One ValueDescriptor per visited value expression, in visiting order, handed to InsertRow
     * together with the resolved columns.
     */
    public Vector valueExpressions = new Vector();
    /**
     * Holds the resolved query source; it stays null for inserts built from values, which
     * hasNoScanner reports.
     */
    private ParseContext scanner = null;
    /**
     * Row id tracked while inserting, starting at -1; the table sequence is updated afterwards
     * only when the value is above zero.
     */
    private int maxRowId = -1;
    /**
     * Null unless initPartitionSpec joins this insert to a chain; every build and execute method
     * branches on it.
     */
    private ChainTracker partitionSpec = null;
    /**
     * This insert's position in its chain, set by the first member's populateGroups and written to
     * the group__id column.
     */
    private long groupId;
    /**
     * Set when this insert's group is among those the loaders return, or when a closed chain meets
     * a read-only database; execute then returns -3 instead of 1.
     */
    private boolean removed;

    public GroupTable(Session database) {
        super(database);
        // rowSource is shared by the ExpressionBuilder and ExpressionResolver used while visiting.
        rowSource = new SessionContext(3, this, new ExpressionStack(), database);
    }

    @Override
    public Object visit(InsertStmt n, Object o) {
        Object result = null;
        n.keyword.accept(this, o);
        n.table.accept(this, o);
        n.columns.accept(this, o);
        n.values.accept(this, o);
        if (n.source.kind == 0) {
            n.source.accept(this, o);
            query = new InsertRow(getTableName(), new ArrayList(getChildStatements()), valueExpressions, database);
        } else {
            ExpressionResolver ev = new ExpressionResolver(rowSource);
            scanner = new ParseContext(rowSource);
            n.source.target.accept(ev, scanner);
        }
        return result;
    }

    @Override
    public Object visit(NodeWrapper n, Object o) {
        Object result = null;
        n.context.accept(this, o);
        // The table name comes from a ColumnReference visitor run over the same node after its
        // context has been visited.
        ColumnReference cv = new ColumnReference(database);
        n.accept(cv, o);
        tableName = cv.getResolvedName();
        return result;
    }

    @Override
    public Object visit(Subquery n, Object o) {
        Object result = null;
        // The select child's visit result becomes the first column name and each item's second
        // child supplies the next, so columnNames follows the statement's column order.
        n.select.accept(this, o);
        columnNames.add((String) n.select.accept(this, o));
        for (Enumeration e = n.items.elements(); e.hasMoreElements();) {
            ExpressionList3 item = (ExpressionList3) e.nextElement();
            columnNames.add((String) ((ColumnName) item.getChild(1)).accept(this, o));
        }
        return result;
    }

    @Override
    public Object visit(SqlNodeWrapper n, Object o) {
        Object result = null;
        ExpressionBuilder eb = new ExpressionBuilder(rowSource);
        // Each value is built by ExpressionBuilder over rowSource, and the cast requires the
        // result to be a ValueDescriptor.
        Object value = n.target.accept(eb, o);
        valueExpressions.add((ValueDescriptor) value);
        return result;
    }

    @Override
    public Object visit(BetweenNode n, Object o) {
        Object result = null;
        n.expression.accept(this, o);
        n.low.accept(this, o);
        return result;
    }

    /**
     * Get required columns.
     * 
     * @return An empty set.
     */
    @Override
    public Collection getRequiredColumns() {
        return Collections.EMPTY_SET;
    }

    @Override
    public ColumnSet2 getMetaData() {
        // Computed once: the base metadata plus an entry for the target table, cached in metaData
        // for later calls.
        if (metaData == null) {
            metaData = super.getMetaData();
            metaData.add(getTable(), LockType.of(1, false));
        }
        return metaData;
    }

    @Override
    public Collection getChildStatements() {
        // Resolved lazily and only once, so later changes to columnNames are not seen. With no
        // listed names, every table column except xrowid (any case) is taken and its name
        // recorded. Otherwise each name must exist in the table or a SqlParseException is thrown,
        // and the LinkedHashSet keeps statement order while dropping a column listed twice.
        if (columns == null) {
            columns = new LinkedHashSet();
            if (columnNames.size() == 0) {
                for (Iterator i = getTable().getColumns().iterator(); i.hasNext();) {
                    ColumnDef column = (ColumnDef) i.next();
                    if (!column.getName().equalsIgnoreCase("xrowid")) {
                        columns.add(column);
                        columnNames.add(column.getName());
                    }
                }
            } else {
                for (Enumeration e = columnNames.elements(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    ColumnDef column = getTable().getColumn(name);
                    if (column == null) {
                        throw new SqlParseException("Column " + name + " is not found in table " + tableName);
                    }
                    columns.add(column);
                }
            }
        }
        return columns;
    }

    public boolean hasNoScanner() {
        return scanner == null;
    }

    @Override
    public SelectionSource buildInsertStatement(TableDescriptor fromTable, Collection children) {
        try {

            // An unchained insert checks its own columns with InsertRowCheck and passes the
            // filtered columns on to children. In a chain, only the first member builds a
            // GroupOverlapCheck over all table columns, and the other members return null, so the
            // check is built once per chain.
            if (partitionSpec == null) {
                SelectionSource ss = new InsertRowCheck(getTable(), query, database);
                children.addAll(ss.filter(getChildStatements()));
                return ss;
            }
            if (!partitionSpec.isFirst(this)) {
                return null;
            }
            SelectionSource overlapChecker = new GroupOverlapCheck(getTable(), database);
            overlapChecker.filter(getTable().getColumns());
            return overlapChecker;
        } finally {
        }
    }

    @Override
    public SelectionSource buildUpdateStatement(TableDescriptor fromTable, Collection children) {
        try {

            // Same split as buildInsertStatement: ConstraintCheck for an unchained insert, and a
            // single ForeignKeyViolationCheck over all columns from the chain's first member.
            if (partitionSpec == null) {
                SelectionSource ss = new ConstraintCheck(getTable(), query, database);
                children.addAll(ss.filter(getChildStatements()));
                return ss;
            }
            if (!partitionSpec.isFirst(this)) {
                return null;
            }
            SelectionSource overlapChecker = new ForeignKeyViolationCheck(getTable(), database);
            overlapChecker.filter(getTable().getColumns());
            return overlapChecker;
        } finally {
        }
    }

    @Override
    public SelectionSource buildDeleteStatement(TableDescriptor fromTable, Collection children) {
        return null;
    }

    @Override
    public TableDescriptor createTempTable(TableDescriptor fromTable, Collection columns) throws Exception {
        // A temp table is built for query-sourced inserts and for the first member of a chain;
        // unchained inserts with an InsertRow and later chain members get null. Every column of
        // fromTable is added to columns, then the row id column if it is absent, then a group__id
        // BIGINT NOT NULL column when chained, then one INT column per node-spec entry, such as
        // XDB__NODE__ID0 and XDB__NODE__ID1 for two entries.
        if (query == null || (partitionSpec != null && partitionSpec.isFirst(this))) {
            for (ColumnDef column : (List<ColumnDef>) fromTable.getColumns()) {
                if (partitionSpec == null && column.getDefaultValue() == null ||
                        !columns.contains(column)) {
                }
                columns.add(column);
            }
            ColumnDef rowIdColumn = fromTable.getRowIdColumn();
            if (rowIdColumn != null && !columns.contains(rowIdColumn)) {
                columns.add(rowIdColumn);
            }
            if (partitionSpec != null) {
                String columnDef = GROUP_ID_COLUMN_NAME + " BIGINT NOT NULL";
                columns.add(new ColumnDef(fromTable, 0, 0, GROUP_ID_COLUMN_NAME, Types.BIGINT, -1, -1, -1, false, false, columnDef, 1.0D,
                        null));
            }
            // populate temp node_id columns
            for (int i = 0; i < fromTable.getNodeSpec().count(); i++) {
                String xDBKeyName = "XDB__NODE__ID" + i;
                columns.add(new ColumnDef(fromTable, 0, 0, xDBKeyName, Types.INTEGER, -1, -1, -1, true, false, xDBKeyName + " INT", 1.0D,
                        null));
            }

            return super.createTempTable(fromTable, columns);
        }
        return null;
    }

    @Override
    public Object buildPopulateData(TableDescriptor targetTable, TableDescriptor fromTable) throws Exception {

        try {

            // Query sources get a freshly planned QueryRewriter, which executeStatements requires
            // later; other inserts return their InsertRow, which runStatement recognises by
            // reference.
            if (query == null) {
                QueryRewriter queryRewriter = new QueryRewriter(database, scanner);
                queryRewriter.buildPlan();
                return queryRewriter;
            }

            return query;
        } finally {
        }
    }

    @Override
    public Object buildCleanupData(TableDescriptor targetTable, TableDescriptor fromTable) throws Exception {
        try {

            // Unchained inserts with an InsertRow return it, and later chain members return null.
            // Query-sourced inserts and the first chain member get an INSERT ... SELECT that
            // copies, from fromTable, the target columns found in this statement's column set.
            if (query != null && partitionSpec == null) {
                return query;
            }
            if (partitionSpec != null && !partitionSpec.isFirst(this)) {
                return null;
            }
            StringBuffer sql = new StringBuffer("INSERT INTO ");
            sql.append(targetTable.getFullName()).append(" (");
            StringBuffer values = new StringBuffer(") SELECT ");

            for (ColumnDef col : (List<ColumnDef>) targetTable.getColumns()) {
                if (columns.contains(col)) {
                    String name = col.getName();
                    sql.append(name).append(", ");
                    values.append(name).append(", ");
                }
            }
            // Drops the trailing ", " from both lists; at least one target column must be in the
            // column set for the statement to stay well formed.
            sql.setLength(sql.length() - 2);
            values.setLength(values.length() - 2);
            sql.append(values);
            sql.append(" FROM ").append(fromTable.getFullName());

            // With node id columns, the result maps each target node to a statement whose WHERE
            // clause selects rows carrying that node's id in any node id column. For two columns
            // and node 3 it reads XDB__NODE__ID0 IS NOT NULL AND XDB__NODE__ID0 = 3 OR
            // XDB__NODE__ID1 IS NOT NULL AND XDB__NODE__ID1 = 3, where AND binds tighter than OR.
            if (targetTable.getNodeSpec().count() > 0) {
                // One statement per node
                Map statements = new HashMap();
                sql.append(" WHERE ");
                for (NodeConfig node : (Collection<NodeConfig>) targetTable.getNodes()) {
                    StringBuffer nodeSql = new StringBuffer(sql);
                    for (int i = 0; i < targetTable.getNodeSpec().count(); i++) {
                        nodeSql.append("XDB__NODE__ID").append(i).append(" IS NOT NULL AND ");
                        nodeSql.append("XDB__NODE__ID").append(i);
                        nodeSql.append(" = ").append(node.getNodeId()).append(" OR ");
                    }
                    // Each node's statement is built in its own copy of the buffer; substring
                    // drops the final " OR ".
                    statements.put(node, nodeSql.substring(0, nodeSql.length() - 4));
                }
                return statements;
            }
            return sql.toString();
        } finally {
        }
    }

    @Override
    public void executeStatements(Object statement, TableDescriptor targetTable, SessionOps session) throws Exception {

        try {

            // Only query-sourced inserts do work here. The statement must be the QueryRewriter
            // from buildPopulateData, and executing it yields the result set that is read row by
            // row.
            if (query == null) {
                if (!(statement instanceof QueryRewriter)) {
                    throw new SqlParseException("Data Source is not supported");
                }

                ResultSet rset = (ResultSet) ((QueryRewriter) statement).execute(session);

                try {
                    int partialColumn = 0;
                    StringBuffer insert = new StringBuffer("INSERT INTO ");
                    insert.append(targetTable.getFullName()).append(" (");
                    // The column list names every target column, node id columns included, so each
                    // row's values must follow target column order.
                    for (ColumnDef col : (List<ColumnDef>) targetTable.getColumns()) {
                        String name = col.getName();
                        insert.append(name).append(", ");
                    }
                    ColumnDef partitionColumn = getTable().getIdentityColumn();
                    if (partitionColumn != null) {
                        // Uses the target column's list position plus one as a 1-based result-set
                        // index for the partition value; 0 means no partition column and makes
                        // every row compute its own value.
                        partialColumn = ((List) targetTable.getColumns()).indexOf(targetTable.getColumn(partitionColumn.getName())) + 1;
                    }

                    insert.setLength(insert.length() - 2);
                    insert.append(") VALUES (");

                    // Result columns line up with target columns by position; target columns
                    // beyond the result's width get values from computeValue.
                    int columnCount = rset.getMetaData().getColumnCount();

                    while (rset.next()) {
                        StringBuffer found = new StringBuffer();
                        int column = 1;
                        String partitionValue = null;
                        // The partition value comes from the result when its index is in range,
                        // otherwise from the partition column's computeValue, and otherwise it
                        // stays null.
                        if (partialColumn > 0 && partialColumn <= columnCount) {
                            partitionValue = rset.getString(partialColumn);
                        } else {
                            if (partitionColumn != null) {
                                partitionValue = partitionColumn.computeValue(session, database);
                            }
                        }

                        // findNodes picks the nodes for the partition value. Node id columns take
                        // those nodes' ids in turn and write null once the nodes run out, so two
                        // node id columns with one node give that node's id and then null.
                        Collection nodes = getTable().findNodes(partitionValue);
                        Iterator ni = null;
                        for (ColumnDef col : (List<ColumnDef>) targetTable.getColumns()) {
                            if (col.getName().startsWith("XDB__NODE__ID")) {
                                if (ni == null) {
                                    ni = nodes.iterator();
                                }
                                found.append(ni.hasNext() ? ((NodeConfig) ni.next()).getNodeId() + ", " : "null, ");
                                // Node id columns still advance the column counter, which keeps
                                // later result indexes aligned with target positions.
                                column++;
                                continue;
                            }
                            String value;
                            // The partition column reuses the value already read or computed, so a
                            // computed partition value is drawn only once per row.
                            if (column == partialColumn) {
                                value = partitionValue;
                            } else {
                                if (column <= columnCount) {
                                    value = rset.getString(column);
                                } else {
                                    value = col.computeValue(session, database);
                                }
                            }
                            // Non-numeric values are quoted with embedded quotes doubled, so
                            // O'Neil becomes 'O''Neil', and dates, times and timestamps are then
                            // formatted; a null value is written as the bare text null.
                            if (value != null && ColumnTypes.isNonNumericType(col)) {
                                value = "'" + value.replaceAll("\'", "\'\'") + "'";
                                switch(col.getSqlType()) {
                                    case Types.DATE:
                                        value = ValueDescriptor.formatDate(value);
                                        break;
                                    case Types.TIME:
                                        value = ValueDescriptor.formatTime(value);
                                        break;
                                    case Types.TIMESTAMP:
                                        value = ValueDescriptor.formatTimestamp(value);
                                        break;
                                }
                            }

                            found.append(value);
                            if (col == targetTable.getRowIdColumn()) {
                                // The row id value must parse as an int; the highest one seen
                                // stays in maxRowId for the sequence update in runStatement.
                                maxRowId = Math.max(maxRowId, Integer.parseInt(value));
                            }
                            found.append(", ");
                            column++;
                        }
                        found.setLength(found.length() - 2);
                        // Each row goes to the chosen nodes as its own INSERT; verifyPopulated
                        // runs whenever hasMatch reports true, and once more after the last row.
                        if (session.hasMatch(insert.toString() + found.toString() + ")", nodes, database)) {
                            verifyPopulated(session);
                        }
                    }

                } finally {
                    rset.close();
                }
                verifyPopulated(session);
            }
        } finally {
        }
    }

    @Override
    public int runStatement(Object statement, SessionOps session) throws Exception {

        int result;
        // Matched by reference, so only the InsertRow built during visiting takes this branch;
        // every other statement goes to the base class.
        if (statement == query) {

            StringBuffer insert = new StringBuffer("INSERT INTO ");
            insert.append(getTableName()).append(" (");
            StringBuffer values = new StringBuffer(") VALUES (");
            String partitionValue = null;
            for (ColumnDef col : (List<ColumnDef>) getTable().getColumns()) {
                // A table column is written when it is listed, has a default, is an identity
                // column, or is named xrowid. A value missing from the InsertRow is computed,
                // which advances the identity or row id sequence, and values are appended as text
                // without quoting.
                if (columns.contains(col) || col.hasDefaultValue() || col.isIdentity() || "xrowid".equalsIgnoreCase(col.getName())) {
                    insert.append(col.getName()).append(", ");
                    String value = query.getValue(col);
                    if (value == null) {
                        value = col.computeValue(session, database);
                    }
                    if (col == getTable().getIdentityColumn()) {
                        partitionValue = value;
                    }
                    values.append(value).append(", ");
                    if (col.isIdentity()) {
                        // maxRowId takes the identity value itself, which must parse as an int.
                        maxRowId = Integer.parseInt(value);
                    }
                }
            }
            insert.setLength(insert.length() - 2);
            values.setLength(values.length() - 2);
            insert.append(values);
            insert.append(")");
            // The partition value passes through valueOf before nodes are chosen, so a partition
            // given as an expression routes like its computed value.
            Collection nodes = getTable().findNodes(valueOf(partitionValue, session));
            result = session.countMatches(insert.toString(), nodes, database);
        } else {
            result = super.runStatement(statement, session);
        }
        // After either branch, a positive maxRowId becomes the sequence's current value;
        // populateGroups sets maxRowId + 1 instead.
        if (maxRowId > 0) {
            getTable().getSequence().advance(0, database);
            getTable().getSequence().setCurrent(maxRowId);
        }
        return result;
    }

    /**
     * A partition value given as an expression (9 + 1) is hashed as the value a node gives for it,
     * as QueryBuilder.resolveParams resolves a condition's constant; a literal stays as it is.
     */
    private String valueOf(String value, SessionOps session) throws Exception {
        // Quoted literals with doubled quotes, the lowercase word null, and runs of digits and
        // dots with an optional minus pass through unchanged, so 'a''b', null and -12.5 are
        // returned as given, while 9 + 1 is evaluated.
        if (value == null || value.matches("'([^']|'')*'|null|-?[0-9.]+")) {
            return value;
        }
        Vector params = new Vector();
        // The expression runs as select followed by the expression on the repository node. The
        // first result set in the returned map supplies column 1 of its first row, or null when
        // there is no row, and the result set is closed in every case.
        params.add(database.getCatalog().getClusterNode(DateTimeSettings.repositoryNode));
        ResultSet rs = (ResultSet) session.lookupMap("select " + value, params, database).values().iterator().next();
        try {
            return rs.next() ? rs.getString(1) : null;
        } finally {
            rs.close();
        }
    }

    public void initPartitionSpec() {
        // Only inserts with an InsertRow join a chain; the tracker is requested with the
        // upper-cased table name and this statement.
        if (query != null) {
            partitionSpec = database.getChainTracker(tableName.toUpperCase(), this);
        }
    }

    @Override
    public short getTableType() {
        return 1;
    }

    @Override
    public Object execute(SessionOps session) throws Exception {

        try {

            // Prepared on first execute. Unchained inserts run through the base class; in a chain,
            // the first execute by any member calls populateGroups on the chain's first member,
            // which stages every member's row.
            if (!isPrepared()) {
                prepare();
            }
            if (partitionSpec == null) {
                return super.execute(session);
            }
            if (!partitionSpec.isStarted()) {
                partitionSpec.getFirst().populateGroups(session);
            }
            // Until the chain is closed nothing more happens and 1 is returned. Once it is closed,
            // a member that was not removed runs its own InsertRow, or is marked removed when the
            // database is read-only.
            if (partitionSpec.isClosed()) {
                if (!removed) {
                    if (database.isReadOnly()) {
                        removed = true;
                    } else {
                        runStatement(query, session);
                    }
                }
            }
        } finally {
        }
        return new Integer(removed ? -3 : 1);
    }

    private void populateGroups(SessionOps session) {

        // Marked started before any work, so a later execute does not repeat the staging even if
        // this run fails.
        partitionSpec.markStarted();
        Table table = getTempTable();

        try {

            // Creates the temporary table on its nodes; the finally block drops it again whether
            // this method succeeds or fails.
            session.countMatches(table.createSql(false), table.getNodes(), database);

            ColumnDef partitionColumn = getTable().getIdentityColumn();

            String populate = "INSERT INTO " + table.getFullName() + " (";
            boolean hasNodeID = partitionColumn == null || tempTableList != null && !tempTableList.isEmpty();

            List tables = partitionSpec.getItems();

            long groupId = 0;
            // Each chain member contributes one staged row. The columns are chosen by this first
            // member's column set, and the values come from the member's own InsertRow or from
            // computeValue. Group ids run 0, 1, 2 in chain order, so the third member gets
            // group__id 2.
            for (GroupTable table1 : (List<GroupTable>) tables) {
                StringBuffer populateActual = new StringBuffer(populate);
                StringBuffer values = new StringBuffer(") VALUES (");
                String partitionValue = null;
                for (ColumnDef col : (List<ColumnDef>) table1.getTable().getColumns()) {
                    if (columns.contains(col) || col.hasDefaultValue() || col.isIdentity()) {
                        populateActual.append(col.getName()).append(", ");
                        String value = table1.query.getValue(col);
                        if (value == null) {
                            value = col.computeValue(session, database);
                        }
                        if (col == getTable().getIdentityColumn()) {
                            partitionValue = value;
                        }
                        values.append(value).append(", ");
                        if (col.isIdentity()) {
                            maxRowId = Math.max(maxRowId, Integer.parseInt(value));
                        }
                    }
                }
                table1.groupId = groupId;
                groupId++;
                populateActual.append(GROUP_ID_COLUMN_NAME);
                values.append(table1.groupId);

                // Node id columns are filled in the order findNodes returns nodes, so
                // XDB__NODE__ID0 holds the first node's id.
                Collection nodes = getTable().findNodes(valueOf(partitionValue, session));
                if (getTable().getNodeSpec().count() > 0) {
                    int index = 0;
                    for (NodeConfig node : (Collection<NodeConfig>) nodes) {
                        populateActual.append(", ").append("XDB__NODE__ID").append(index++);
                        values.append(", ").append(node.getNodeId());
                    }
                }
                populateActual.append(values).append(")");
                if (session.hasMatch(populateActual.toString(), nodes, database)) {
                    verifyPopulated(session);
                }
            }

            // The sequence's current value is set one past the highest staged identity value, for
            // example 41 after 40.
            if (maxRowId > 0) {
                getTable().getSequence().advance(0, database);
                getTable().getSequence().setCurrent(maxRowId + 1);
            }

            verifyPopulated(session);

            Collection transferredGroups = new HashSet();
            // Every loader in tempTableList runs against the staged rows, and a null return counts
            // as no groups.
            for (Loadable t : (Collection<Loadable>) tempTableList) {
                // a check that finds no group returns null
                Object groups = t.load(session);
                transferredGroups.addAll(groups == null ? Collections.EMPTY_SET : (Collection) groups);
            }

            if (!transferredGroups.isEmpty()) {

                for (GroupTable output : (List<GroupTable>) tables) {
                    // A member is marked removed when its group id appears in the returned groups,
                    // which must hold Long values for contains to match.
                    output.removed = transferredGroups.contains(new Long(output.groupId));
                }

                // Rows of the returned groups are deleted from the temp table one group at a time,
                // before the base class's runStatement receives getResult().
                String deleteStr = "DELETE FROM " + table.getFullName() + " WHERE " + GROUP_ID_COLUMN_NAME + " = ";
                for (Iterator it = transferredGroups.iterator(); it.hasNext();) {
                    if (session.hasMatch(deleteStr + it.next(), table.getNodes(), database)) {
                        verifyPopulated(session);
                    }
                }
                verifyPopulated(session);
            }

            super.runStatement(getResult(), session);

        } catch (Exception ex) {
            // If an exception occurs, close immediately
            partitionSpec.markClosed();
        } finally {
            try {
                // Exceptions from the staging are not rethrown. The temp table is dropped on its
                // nodes and removed from schema on success and failure alike, and errors during
                // this cleanup are ignored.
                session.countMatches("DROP TABLE " + table.getFullName(), table.getNodes(), database);
                schema.remove(table.getFullName());
            } catch (Exception ex) {
            }
        }

    }

    @Override
    public Object visit(ColumnName n, Object o) {
        String result = null;
        // Kind 0 holds the name token directly and kind 1 wraps it in a LiteralNode; any other
        // kind yields null.
        switch(n.node.kind) {
            case 0:
                result = ((Token) n.node.value).image;
                break;
            case 1:
                result = ((Token) ((LiteralNode) n.node.value).child.value).image;
        }
        return result;
    }
}
