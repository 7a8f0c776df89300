/*
 * Plans and runs a parsed query against a session in several steps. buildPlan gathers every table
 * the query reaches, including each table's dependencies, and checks the user's privilege on those
 * not excluded. It then rewrites the root block when it selects from a single derived table,
 * optimizes it and builds a NodeContext tree. execute runs that tree depth-first through
 * processPlan. Along the way, scalar subqueries are run first and their values are put into
 * "&xNx&" markers, intermediate rows go into tables through a Batch, and finished pieces gather in
 * leftParts/rightParts or currentResult. Those pieces are then wrapped into one QueryResultSet
 * that carries the limit and offset.
 */
package com.obletix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// Rewrites queries for distributed execution, separating local and coordinator portions.
public class QueryRewriter implements Executable, ResultSetSource {

    // Tracks the last table written to and its create statement
    public String lastTableName = "";
    /**
     * Set in executeWrite together with lastTableName, from the target's qualifiedName, after a
     * batch write into the target table; both start empty.
     */
    public String lastSourceName = "";

    /**
     * Timer started just before applyPending and stopped after it in executeWrite.
     */
    private Stopwatch tableLock;
    /**
     * Timer started just before the batch writeTo in executeWrite and stopped after it.
     */
    private Stopwatch mutationLock;
    /**
     * Overwritten by processPlan and processUnionParts with a node's SQL after its scalar markers
     * are filled in; nested calls write it first, so after the outer call it holds the outermost
     * node's text.
     */
    private String sqlText;
    /**
     * Created from the session in execute and bindScalars; advance is called before a whole plan
     * and before each union branch, and collectResults reads what the writes since then gathered.
     */
    private Batch unionAssembler; // collects distributed results
    /**
     * Null until a result exists; execute returns it unchanged while non-null, runOnCoordinator
     * may set it during processPlan, and release closes it and sets it back to null.
     */
    private QueryResultSet currentResult;
    /**
     * Result parts whose side id is 1, created on first add, so null means no part of that side
     * was produced.
     */
    private Vector leftParts;
    /**
     * Result parts with any side id other than 1, created on first add; when non-null, execute
     * appends them behind the union-marked left result.
     */
    private Vector rightParts;
    private Session session;
    /**
     * Parsed root block; table collection, getColumnNames, bindScalars and the rewrite all start
     * from it.
     */
    private ParseContext rootNode = null;
    /**
     * Root block after rewriteNode; it can be the same object as rootNode when no rewrite applies.
     */
    private ParseContext rewrittenRoot = null;
    /**
     * Optimizer output; getEstimatedCost reads its cost and its sub blocks.
     */
    private ParseContext optimizedRoot = null;
    /**
     * Builder that supplies the output columns, column descriptors, row limit and offset used for
     * every QueryResultSet made here.
     */
    private QueryBuilder queryContext = null;
    /**
     * Root of the executable plan tree; non-null exactly when hasPlan is true.
     */
    private NodeContext rootPlan = null;
    /**
     * Table names, compared upper-cased in buildPlan, whose privilege check is skipped; null means
     * every collected table is checked.
     */
    private Collection excludedTables = null;
    /**
     * Cached cost estimate; 0 means not yet computed, so getEstimatedCost tries again on the next
     * call.
     */
    private long estimatedCost = 0;

    /**
     * Runs one plan node and everything under it in a fixed order: union branches, scalar
     * subqueries, sub-plans, then each plan node. For each plan node that means its sub node and
     * children, marker substitution, join node, and finally the writes. Scalars run before the
     * plan nodes because their placeholderValue must exist before substitution, and a node's
     * nested parts run before its own write.
     */
    private void processPlan(NodeContext node) throws SqlParseException {
        try {
            // Handle union parts first
            if (node.unionParts.size() > 0) {
                // Union branches are run before anything else in this node; each branch is a full
                // processPlan call.
                processUnionParts(node);
            }

            // Resolve scalar subqueries
            Enumeration scalars = node.scalarNodes.elements();
            while (scalars.hasMoreElements()) {
                NodeContext child = (NodeContext) scalars.nextElement();
                // Runs the scalar subquery and stores its single value in child.placeholderValue,
                // which the substitutions below read.
                verifySingleRow(child);
            }

            // Process all sub-plans recursively
            Enumeration subs = node.subPlans.elements();
            while (subs.hasMoreElements()) {
                NodeContext child = (NodeContext) subs.nextElement();
                // Sub-plans are handled in list order, each completely before the next.
                processPlan(child);
            }

            // Execute each plan node
            Enumeration planEnum = node.planNodes.elements();
            while (planEnum.hasMoreElements()) {
                PlanNode2 plan = (PlanNode2) planEnum.nextElement();

                if (plan.subNode != null) {
                    // A plan's sub node is fully run before any of this plan's SQL is touched.
                    processPlan(plan.subNode);
                }
                if (plan.children != null) {
                    Enumeration childEnum = plan.children.elements();
                    while (childEnum.hasMoreElements()) {
                        NodeContext c = (NodeContext) childEnum.nextElement();
                        // Child contexts of the plan are run in order after its sub node.
                        processPlan(c);
                    }
                }

                // Replace scalar placeholders with actual values
                Enumeration scalarEnum = node.scalarNodes.elements();
                while (scalarEnum.hasMoreElements()) {
                    NodeContext child = (NodeContext) scalarEnum.nextElement();
                    // The marker of each scalar child, "&x" + position + "x&", is replaced in both
                    // builds' SQL; a missing build or build text is skipped, so only the builds
                    // present are rewritten.
                    if (plan.primaryBuild != null && plan.primaryBuild.sqlText != null) {
                        String txt = substitutePlaceholder(plan.primaryBuild.sqlText, child.position, child.placeholderValue);
                        plan.primaryBuild.sqlText = txt;
                    }
                    if (plan.secondaryBuild != null && plan.secondaryBuild.sqlText != null) {
                        String txt = substitutePlaceholder(plan.secondaryBuild.sqlText, child.position, child.placeholderValue);
                        plan.secondaryBuild.sqlText = txt;
                    }
                }

                // Recursively handle join node
                if (plan.joinNode != null) {
                    // The join node runs after the substitution and before this plan's own write.
                    processPlan(plan.joinNode);
                }

                // Execute the main write operation
                executeWrite(plan.primaryBuild,
                             plan.secondaryBuild,
                             plan.entriesByKey,
                             plan.childCount,
                             plan.columnCount,
                             plan.flagged,
                             plan.items,
                             plan.pending);

                // Optionally handle chained nodes
                if (plan.nextNode != null) {
                    // The chained writes reuse the outer plan's pending flag as
                    // coordinatorAllowed, not the next node's own.
                    executeWrite(plan.nextNode.primaryBuild,
                                 plan.nextNode.secondaryBuild,
                                 plan.nextNode.entriesByKey,
                                 plan.nextNode.childCount,
                                 plan.nextNode.columnCount,
                                 plan.nextNode.flagged,
                                 plan.nextNode.items,
                                 plan.pending);
                    // A chained node is written only when a next node exists, and always after it.
                    if (plan.chainedNode != null) {
                        executeWrite(plan.chainedNode.primaryBuild,
                                     plan.chainedNode.secondaryBuild,
                                     plan.chainedNode.entriesByKey,
                                     plan.chainedNode.childCount,
                                     plan.chainedNode.columnCount,
                                     plan.chainedNode.flagged,
                                     plan.chainedNode.items,
                                     plan.pending);
                    }
                }
            }

            // The node's own text, into which the scalar values are placed below.
            sqlText = node.sqlText;

            // Finalize scalar placeholder replacement
            Enumeration finalEnum = node.scalarNodes.elements();
            while (finalEnum.hasMoreElements()) {
                NodeContext child = (NodeContext) finalEnum.nextElement();
                // A scalar with no row has a null value, so its marker becomes NULL in sqlText.
                sqlText = substitutePlaceholder(sqlText, child.position, child.placeholderValue);
            }
        } catch (Throwable e) {
            // Any failure is rethrown as it is, with no wrapping.
            throw e;
        }
    }

    /**
     * Files a finished result under a side: id 1 goes to leftParts and any other id (0, 2,
     * negative) to rightParts, each list being created on first use.
     */
    private void addResultPart(QueryResultSet rs, int id) {
        if (id == 1) {
            if (leftParts == null) {
                leftParts = new Vector();
            }
            leftParts.add(rs);
        } else {
            if (rightParts == null) {
                rightParts = new Vector();
            }
            rightParts.add(rs);
        }
    }

    /**
     * Runs each UNION branch of a node in order. When the node has an inner query, the rows the
     * branch gathered in the batch are wrapped into a QueryResultSet and filed by side through
     * addResultPart.
     */
    private void processUnionParts(NodeContext node) {
        try {
            // Handle UNION branches
            for (int i = 0; i < node.unionParts.size(); ++i) {
                // Opens a new collection in the batch, as execute does, so that collectResults
                // after this branch returns the rows gathered for this branch.
                unionAssembler.advance();
                NodeContext sub = (NodeContext) node.unionParts.elementAt(i);
                // A branch may contain its own union parts, which recurse through processPlan back
                // into this method.
                processPlan(sub);
                if (node.hasInnerQuery) {
                    // The last plan node of the branch decides which build describes the branch's
                    // columns, keys and side.
                    PlanNode2 plan = (PlanNode2) sub.planNodes.lastElement();
                    // When the primary build is a table, its temp tables become the group key with
                    // no sort key; otherwise the secondary build's temp tables become the sort key
                    // with no group key.
                    // A part keeps all its rows (the nodes' parts are not merged in order here):
                    // the limit and offset apply once, to the merged parts (execute).
                    if (plan.primaryBuild.distributed) {
                        Collection rsList = unionAssembler.collectResults();
                        QueryResultSet toAdd;
                        try {
                            // Limit and offset -1 leave the part unlimited; the outer result
                            // applies them.
                            toAdd = new QueryResultSet(rsList,
                                                       plan.primaryBuild.columns,
                                                       plan.primaryBuild.isUnion,
                                                       -1,
                                                       -1,
                                                       new ResultFilter(queryContext.getColumnDescriptors()));
                        } catch (SQLException e) {
                            throw new SqlParseException("Creating union part ResultSet failed " + e.getMessage(), e);
                        }
                        toAdd.setSortKey(null);
                        toAdd.setGroupKey(plan.primaryBuild.tableNames);
                        // status picks the side: 1 files the part under leftParts, anything else
                        // under rightParts.
                        addResultPart(toAdd, plan.primaryBuild.status);
                    } else {
                        Collection rsList = unionAssembler.collectResults();
                        QueryResultSet toAdd;
                        try {
                            toAdd = new QueryResultSet(rsList,
                                                       plan.secondaryBuild.columns,
                                                       plan.secondaryBuild.isUnion,
                                                       -1,
                                                       -1,
                                                       new ResultFilter(queryContext.getColumnDescriptors()));
                        } catch (SQLException e) {
                            throw new SqlParseException("Creating union part ResultSet failed " + e.getMessage(), e);
                        }
                        toAdd.setSortKey(plan.secondaryBuild.tableNames);
                        toAdd.setGroupKey(null);
                        // Same side rule as above, using the secondary build's status.
                        addResultPart(toAdd, plan.secondaryBuild.status);
                    }
                }
            }
            // After all branches, sqlText is reset to this node's own text.
            sqlText = node.sqlText;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runs a scalar subquery and turns its result into SQL literal text. The node is planned, then
     * its table is read with SELECT *. The first column of the first row becomes the value, or
     * null when there is no row, and a second row is an error when the first value is non-null.
     * The table is dropped whether or not reading succeeded.
     */
    private void verifySingleRow(NodeContext node) {
        String tempTable = null;
        try {
            // Writes the subquery's rows into node.tableName, which the SELECT below reads.
            processPlan(node);
            tempTable = node.tableName;
            String query = "SELECT * FROM " + tempTable;
            // The writer is used only to query and then drop the table, so it is given an empty
            // table name.
            TableWriter writer = new TableWriter(session, "");
            ResultSet rs = writer.query(query);
            try {
                // Only the first column is read; with no row the value stays null and becomes NULL
                // when substituted.
                if (rs.next()) {
                    node.placeholderValue = rs.getString(1);
                    // a text value goes into the SQL as a quoted literal
                    if (node.placeholderValue != null && ColumnTypes.getNonNumericColumns(rs)[0])
                        node.placeholderValue = "'" + node.placeholderValue.replaceAll("'", "''") + "'";
                } else {
                    node.placeholderValue = null;
                }
            } catch (SQLException e) {
                throw new SqlParseException(Messages.MSG_QUERY_FAILED + query, e, Messages.ERR_SQL);
            }
            try {
                // The extra-row check runs only for a non-null first value, so a NULL first row
                // followed by more rows passes.
                if (node.placeholderValue != null && rs.next()) {
                    throw new SqlParseException(Messages.MSG_SCALAR_SUBQUERY_ROWS, 0, Messages.ERR_SCALAR_SUBQUERY);
                }
            } catch (SQLException e) {
                // ignore
            } finally {
                try {
                    // Close and drop failures are swallowed so cleanup of the one never stops the
                    // other.
                    rs.close();
                } catch (Exception ex) {}
                try {
                    // Drops only the one table this subquery wrote.
                    writer.dropTables(Collections.singleton(tempTable));
                } catch (Exception ex) {}
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Puts a value into every "&xNx&" marker for position N; for index 3 and value 42, each
     * "&x3x&" becomes 42, and a null value becomes the SQL word NULL.
     */
    private String substitutePlaceholder(String sql, int index, String value) {
        try {
            if (value != null) {
                return QueryBuilder.replaceAllText(sql, "&x" + index + "x&", value);
            } else {
                return QueryBuilder.replaceAllText(sql, "&x" + index + "x&", "NULL");
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Moves one step's rows from source into target, in one of four ways. A local, non-distributed
     * source of type 2 or 6, with coordinatorAllowed set, is queried on the coordinator. Otherwise
     * the source's own table is filled with INSERT ... SELECT in two cases, and all other steps go
     * through the batch into the target table. Only the batch path updates
     * lastTableName/lastSourceName.
     */
    private void executeWrite(PlanState target,
                              PlanState source,
                              Hashtable keyMap,
                              int childCount,
                              int columnCount,
                              boolean insertOnly,
                              Vector items,
                              boolean coordinatorAllowed) throws SqlParseException {
        try {
            // Example: coordinatorAllowed true and a source that is local, of type 6 and not
            // distributed fails every test here, so the else branch runs it on the coordinator;
            // any one failing condition, such as a null source, leads here instead.
            if (!coordinatorAllowed || source == null || !source.local ||
                (source.type != 2 && source.type != 6) ||
                source.distributed) {

                // the last step of a subquery whose second part has a query and whose rows no node
                // takes: the coordinator runs it into the part's table
                if (insertOnly && source != null && source.distributed && !target.local) {
                    TableWriter writer = new TableWriter(session, source.tableName);
                    // createSql must be set before createTable, which builds the table from it.
                    writer.createSql = source.qualifiedName;
                    writer.createTable();
                    try {
                        writer.execute("INSERT INTO " + source.tableName + " " + source.sqlText);
                    } catch (SQLException e) {
                        throw new SqlParseException(Messages.MSG_QUERY_FAILED + " ( " + source.sqlText + ") " + e.getMessage(), e, Messages.ERR_SQL);
                    }
                    // Only this path flushes the writer before the source's tables are dropped.
                    writer.flush();
                    // The tables listed by the source are dropped once the INSERT has read them.
                    writer.dropTables(source.tableNames);
                    return;
                } else {
                    // A local temporary source feeding a non-temporary target is materialized in
                    // its own table, like the path above but with no flush.
                    if (source != null && source.isTemp && source.local && !target.isTemp) {
                        TableWriter writer = new TableWriter(session, source.tableName);
                        writer.createSql = source.qualifiedName;
                        writer.createTable();
                        try {
                            writer.execute("INSERT INTO " + source.tableName + " " + source.sqlText);
                        } catch (SQLException e) {
                            throw new SqlParseException(Messages.MSG_QUERY_FAILED + " ( " + source.sqlText + ") " + e.getMessage(), e, Messages.ERR_SQL);
                        }
                        writer.dropTables(source.tableNames);
                        return;
                    }

                    // Batch path: the writer is bound to the target's table, which writeTo fills
                    // from the source using keyMap and the counts.
                    TableWriter writer = new TableWriter(session, target.tableName);
                    mutationLock.start();
                    try {
                        unionAssembler.writeTo(writer, target, source, keyMap, childCount, columnCount);
                    } catch (Exception e) {
                        throw new SqlParseException(Messages.MSG_QUERY_FAILED + " ( " + target.sqlText + ") eQS " + e.getMessage(), e, Messages.ERR_SQL);
                    }
                    mutationLock.stop();

                    // Only targets marked postProcess get the pending items applied, through the
                    // same writer.
                    if (target.postProcess) {
                        tableLock.start();
                        try {
                            unionAssembler.applyPending(target, items, writer);
                        } catch (Exception e) {
                            throw new SqlParseException(Messages.MSG_WRITE_FAILED, e, Messages.ERR_WRITE);
                        }
                        tableLock.stop();
                    }
                    // Recorded only after the writes above succeeded, since any failure leaves by
                    // exception first.
                    lastTableName = target.tableName;
                    lastSourceName = target.qualifiedName;
                }
                return;
            } else {
                try {
                    // The source's status is passed as the side, so a positive status also files
                    // the result as a union part.
                    runOnCoordinator(source.sqlText, source.status, source);
                    return;
                } catch (SQLException e) {
                    throw new SqlParseException(Messages.MSG_QUERY_FAILED + " executing on coordinator (" + source.sqlText + " )", e, Messages.ERR_SQL);
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runs SQL directly and makes its single ResultSet the current result, carrying the query's
     * row limit and offset and the state's tables as sort key. A side above 0 also files it as a
     * union part; with side 0 or below it stays only in currentResult, where execute may return
     * it.
     */
    private void runOnCoordinator(String sql, int side, PlanState state) throws SQLException {
        try {
            // The writer is used only for querying, so no table name is given.
            TableWriter writer = new TableWriter(session, null);
            ResultSet rs = writer.query(sql);
            Vector rsList = new Vector();
            rsList.add(rs);
            currentResult = new QueryResultSet(rsList,
                                              null,
                                              false,
                                              queryContext.getRowLimit(),
                                              queryContext.getOffset(),
                                              new ResultFilter(queryContext.getColumnDescriptors()));
            currentResult.setSortKey(state.tableNames);
            if (side > 0) {
                addResultPart(currentResult, side);
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Only stores the session and root block; planning waits for buildPlan or the first execute.
     */
    public QueryRewriter(Session session, ParseContext rootNode) {
        this.session = session;
        tableLock = new Stopwatch();
        mutationLock = new Stopwatch();
        this.rootNode = rootNode;
    }

    /**
     * Takes effect only if called before buildPlan; the names must be upper case to match the
     * upper-cased table names.
     */
    public void setExcludedTables(Collection excluded) {
        this.excludedTables = excluded;
    }

    public boolean hasPlan() {
        return (rootPlan != null);
    }

    /**
     * Order matters: tables are collected and privileges checked first, then the root is
     * rewritten, optimized, built into queryContext and turned into rootPlan. rootPlan is set
     * last, so hasPlan stays false if any earlier step throws.
     */
    public void buildPlan() throws Exception {
        try {
            Schema schema = session.getSchema();
            HashSet lockedTables = new HashSet();
            // Walks from-items, derived queries and sub blocks, adding each table's dependencies
            // as well.
            collectTables(schema, rootNode, lockedTables);

            // Check the user's SELECT privilege on all collected tables that are not excluded
            for (Table t : (HashSet<Table>) lockedTables) {
                // A table is skipped when its upper-cased name is in the excluded collection.
                if (excludedTables != null && excludedTables.contains(t.getName().toUpperCase())) {
                    continue;
                }
                // Tables, including dependencies found by collectTables, are checked before
                // rewriting and planning, so no plan is built over a table the user may not read.
                t.checkPrivilege(session.getUser(), (short) 0);
            }

            // Only the root block goes through rewriteNode here; the result may be the same block
            // or its derived query.
            rewrittenRoot = rewriteNode(rootNode);
            optimizedRoot = new QueryPlanner(session).optimize(rewrittenRoot);
            queryContext = new QueryBuilder(session);
            queryContext.build(optimizedRoot);
            // The root context is made from the whole builder, with no parent; populate builds its
            // sub-plans, scalars and plan nodes.
            rootPlan = new NodeContext(null, queryContext, null, null, false, session);
            rootPlan.populate();
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The text of a query without FROM (QueryStatement) with the values of its scalar subqueries:
     * each is planned and built as in a query with FROM (QueryBuilder's &xNx& placeholder), then
     * run, read and put in place of its placeholder as processPlan does; what remains reads no
     * source.
     */
    public String bindScalars() throws Exception {
        QueryPlanner planner = new QueryPlanner(session);
        // Each term subquery is optimized in place before the builder sees the root block.
        for (int i = 0; i < rootNode.termSubqueries.size(); i++) {
            ValueDescriptor term = (ValueDescriptor) rootNode.termSubqueries.elementAt(i);
            term.querySpec = planner.optimize(term.querySpec);
        }
        queryContext = new QueryBuilder(session);
        queryContext.build(rootNode);
        // A batch must exist because verifySingleRow runs processPlan, which may write through it.
        unionAssembler = session.createBatch(queryContext.fieldsByIndex.values());
        unionAssembler.advance();
        String sql = rootNode.getSql();
        for (int i = 0; i < queryContext.subBuilders.size(); i++) {
            QueryBuilder builder = (QueryBuilder) queryContext.subBuilders.elementAt(i);
            NodeContext node = new NodeContext(null, builder, null, null, false, session);
            // The builder's nodeCount is the N of its "&xNx&" marker in the root SQL.
            node.position = builder.nodeCount;
            node.populate();
            // Runs the subquery and leaves its value, or null, in node.placeholderValue.
            verifySingleRow(node);
            // Each subquery's value replaces its own marker, one builder at a time.
            sql = substitutePlaceholder(sql, node.position, node.placeholderValue);
        }
        return sql;
    }

    /**
     * Returns the open result when there is one; otherwise it builds the plan if needed and runs
     * it. It then shapes the result from the union parts, from the batch, or from what
     * runOnCoordinator set. A result returned straight from the batch is not kept in
     * currentResult, so the next call runs the plan again. After release the plan is reused, not
     * rebuilt.
     */
    public Object execute(SessionOps ops) throws Exception {
        try {
            if (currentResult == null) {
                if (!hasPlan()) {
                    buildPlan();
                }
                if (isSingleTableQuery()) {
                    // A plan with one simple deferred node is restricted through setMaxRows with
                    // DateTimeSettings.coordinatorNodeId before it runs.
                    setMaxRows(DateTimeSettings.coordinatorNodeId);
                }
                unionAssembler = session.createBatch(queryContext.fieldsByIndex.values());
                // the results of the session's earlier queries are not this one's
                unionAssembler.advance();
                // Runs the whole tree; union parts and coordinator results land in the fields read
                // below.
                processPlan(rootPlan);
                // For a union the left parts form one union-marked result; right parts, if any,
                // are appended behind it in a second result that is not union-marked; then the
                // union-marked result skips the limit and offset, which the outer result applies once.
                if (rootPlan.hasInnerQuery) {
                    // Limit and offset go on this result only when there are no right parts;
                    // otherwise they are -1 here and the outer result applies them once.
                    currentResult = new QueryResultSet(leftParts,
                                                       queryContext.outputColumns,
                                                       true,
                                                       rightParts == null ? queryContext.getRowLimit() : -1,
                                                       rightParts == null ? queryContext.getOffset() : -1,
                                                       new ResultFilter(queryContext.getColumnDescriptors()));
                    QueryResultSet toAdd = currentResult;
                    if (rightParts == null) {
                        currentResult = toAdd;
                    } else {
                        Vector rsList = new Vector();
                        rsList.add(toAdd);
                        rsList.addAll(rightParts);
                        currentResult = new QueryResultSet(rsList,
                                                           queryContext.outputColumns,
                                                           false,
                                                           queryContext.getRowLimit(),
                                                           queryContext.getOffset(),
                                                           new ResultFilter(queryContext.getColumnDescriptors()));
                    }
                    // For a union the sort and group keys come from the root plan's source table
                    // lists.
                    currentResult.setSortKey(rootPlan.sourceTablesB);
                    currentResult.setGroupKey(rootPlan.sourceTables);
                } else if (rootPlan.transform) {
                    // With transform, the rows come from what the batch gathered over the whole
                    // plan run.
                    Collection rsList = unionAssembler.collectResults();
                    PlanNode2 plan = (PlanNode2) rootPlan.planNodes.lastElement();
                    // A single gathered result with no table names to group by is handed back as
                    // it is, with only the column filter set when it is a ProtocolHandler.
                    if (rsList.size() == 1 && plan.primaryBuild.tableNames.size() == 0) {
                        ResultSet rs = (ResultSet) rsList.iterator().next();
                        if (rs instanceof ProtocolHandler) {
                            ProtocolHandler ptrS = (ProtocolHandler) rs;
                            ptrS.setFilter(queryContext.getColumnDescriptors());
                        }
                        return rs;
                    } else {
                        // Several results, or any table names, are merged into one result grouped
                        // by the last plan node's primary tables.
                        currentResult = new QueryResultSet(rsList,
                                                           queryContext.outputColumns,
                                                           queryContext.hasUnion,
                                                           queryContext.getRowLimit(),
                                                           queryContext.getOffset(),
                                                           new ResultFilter(queryContext.getColumnDescriptors()));
                        currentResult.setSortKey(null);
                        currentResult.setGroupKey(plan.primaryBuild.tableNames);
                    }
                }
            }
            // With neither an inner query nor transform, this is whatever runOnCoordinator set,
            // and it can be null.
            return currentResult;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Estimates cost as the optimized root's cost plus the row count of each of its sub blocks,
     * building the plan first if needed.
     */
    public long getEstimatedCost() {
        try {
            if (estimatedCost == 0) {
                // Any failure is swallowed; the value summed so far is returned, and a result
                // still 0 is computed again next time.
                try {
                    if (!hasPlan()) {
                        buildPlan();
                    }
                    estimatedCost = optimizedRoot.getCost();
                    Enumeration counter = optimizedRoot.subBlocks.elements();
                    while (counter.hasMoreElements()) {
                        ParseContext st = (ParseContext) counter.nextElement();
                        estimatedCost += st.rowCount();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            return estimatedCost;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Collects the tables reachable from the unrewritten root block, with their dependencies, on
     * every call; the second set is always empty.
     */
    public ColumnSet2 getTableSet() {
        try {
            Schema schema = session.getSchema();
            HashSet lockedTables = new HashSet();
            collectTables(schema, rootNode, lockedTables);
            return new ColumnSet2(lockedTables, Collections.EMPTY_SET);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * True only when the built plan has exactly one plan node that is deferred and has no sub node
     * or children. The root must also have no sub-plans, union parts or scalar subqueries; without
     * a plan it is false.
     */
    public boolean isSingleTableQuery() {
        if (hasPlan() && rootPlan.planNodes.size() == 1) {
            PlanNode2 plan = (PlanNode2) rootPlan.planNodes.firstElement();
            if (plan.hasDeferred && plan.subNode == null && plan.children == null &&
                rootPlan.subPlans.size() == 0 && rootPlan.unionParts.size() == 0 &&
                rootPlan.scalarNodes.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a built plan with at least one plan node; sets the single key on the first plan
     * node and the builder's single-table value to the same number.
     */
    public void setMaxRows(int maxRows) {
        ((PlanNode2) rootPlan.planNodes.firstElement()).setSingleKey(maxRows);
        queryContext.setSingleTable(maxRows);
    }

    /**
     * Kind 2 items are looked up as named tables; every other item recurses into its derived
     * query, and a null one stops at the null check. Sub blocks are then walked the same way.
     */
    private void collectTables(Schema schema, ParseContext block, Collection tables) {
        if (block == null) {
            return;
        }
        Enumeration enumer = block.fromItems.elements();
        while (enumer.hasMoreElements()) {
            SourceRef item = (SourceRef) enumer.nextElement();
            if (item.kind == 2) {
                collectTable(schema.getTable(item.getTableName()), tables);
            } else {
                collectTables(schema, item.derivedQuery, tables);
            }
        }
        Enumeration enumeration = block.subBlocks.elements();
        while (enumeration.hasMoreElements()) {
            ParseContext pendSt = (ParseContext) enumeration.nextElement();
            collectTables(schema, pendSt, tables);
        }
    }

    /**
     * The contains check stops repeat visits, so a table reached twice or dependencies that refer
     * back to each other are added once and the walk ends.
     */
    private void collectTable(Table table, Collection tables) {
        if (!tables.contains(table)) {
            tables.add(table);
            Collection deps = table.getDependencies();
            if (deps != null) {
                Iterator iter = deps.iterator();
                while (iter.hasNext()) {
                    Table dep = (Table) iter.next();
                    collectTable(dep, tables);
                }
            }
        }
    }

    /**
     * Reads only the root's own kind 2 from-items, not derived queries or sub blocks, and gathers
     * what getIndexNames returns for each table; the set merges duplicates.
     */
    public Collection getColumnNames() {
        HashSet columns = new HashSet();
        Schema schema = session.getSchema();
        Enumeration iter = rootNode.fromItems.elements();
        while (iter.hasMoreElements()) {
            SourceRef item = (SourceRef) iter.nextElement();
            if (item.kind == 2) {
                Table table = schema.getTable(item.getTableName());
                columns.addAll(table.getIndexNames());
            }
        }
        return columns;
    }

    /**
     * Maps the classification to a rewrite kind: 0 and unknown values keep the block, 1 and 2 use
     * kind 1, 3 uses 3, 4 and 5 both use 5, and 6 and 7 keep their number.
     */
    private ParseContext rewriteNode(ParseContext block) {
        ParseContext result = null;
        switch (classifyQuery(block)) {
            case 0 :
                result = block;
                break;
            case 1 :
            case 2 :
                result = applyRewrite(block, 1);
                break;
            case 3 :
                result = applyRewrite(block, 3);
                break;
            case 4 :
                result = applyRewrite(block, 5);
                break;
            case 5 :
                result = applyRewrite(block, 5);
                break;
            case 6 :
                result = applyRewrite(block, 6);
                break;
            case 7 :
                result = applyRewrite(block, 7);
                break;
            default :
                result = block;
        }
        return result;
    }

    /**
     * Rebuilds, in place, a condition's referencedColumns and nodes bottom-up after its column
     * terms are pointed away from the derived item. Leaves (type 4) take their sources and column
     * refs from the rewritten term, type 8 and 16 nodes merge both children, and type 2 nodes end
     * with empty lists. Both children of a type 8 or 16 node are expected to be non-null.
     */
    private ConditionNode rebindCondition(ConditionNode node, SourceRef item) {
        Vector columns = new Vector();
        Vector colList = new Vector();
        if (node == null) {
            return null;
        }
        node.referencedColumns.removeAllElements();
        node.nodes.removeAllElements();
        if (node.nodeType == 2) {
            // no children
        } else if (node.nodeType == 8 || node.nodeType == 16) {
            node.left = rebindCondition(node.left, item);
            columns.addAll(node.left.referencedColumns);
            colList.addAll(node.left.nodes);
            node.right = rebindCondition(node.right, item);
            columns.addAll(node.right.referencedColumns);
            colList.addAll(node.right.nodes);
        } else if (node.nodeType == 4) {
            node.term = replaceColumnRef(node.term, item);
            Vector tnodes = node.term.collectMatching(node.term, 4);
            Iterator iter = tnodes.iterator();
            while (iter.hasNext()) {
                ValueDescriptor col = (ValueDescriptor) iter.next();
                columns.add(col.column.source);
                colList.add(col.column);
            }
        }
        // Each column ref found is attached back to this node, which now owns it.
        for (int i = 0; i < colList.size(); ++i) {
            ColumnRef ref = (ColumnRef) colList.elementAt(i);
            ref.attachTo(node);
        }
        node.referencedColumns = columns;
        node.nodes = colList;
        // The node's SQL text is regenerated from the rebound parts.
        node.refreshSql();
        return node;
    }

    // Returns the rewrite kind for a block with a single derived table, 0 when the block stays unchanged.
    private int classifyQuery(ParseContext block) {
        int result = 0;
        // No tables means nothing to rewrite.
        if (block.tables == null || block.tables.size() == 0) {
            return 0;
        }
        // With several tables the block is never rewritten; any dependency of kind 4 makes it fail
        // instead.
        if (block.tables.size() != 1) {
            Iterator iters = block.tables.iterator();
            while (iters.hasNext()) {
                SourceRef item = (SourceRef) iters.next();
                Iterator iter = item.dependencies.iterator();
                while (iter.hasNext()) {
                    SourceRef dep = (SourceRef) iter.next();
                    if (dep.kind == 4) {
                        throw new SqlParseException("can not execute join for views.");
                    }
                }
            }
            return 0;
        } else {
            Enumeration iter = block.fromItems.elements();
            // Pending joins in the block or in the derived query keep the block unchanged.
            if (block.pendingJoins.size() != 0) {
                return 0;
            }
            while (iter.hasMoreElements()) {
                SourceRef item = (SourceRef) iter.nextElement();
                if (item.derivedQuery != null && item.derivedQuery.pendingJoins.size() != 0) {
                    return 0;
                }
                // Only a kind 4 item, whose derived query is read below, can be rewritten; the
                // first other item makes the answer 0.
                if (item.kind != 4) {
                    return 0;
                } else if (item.derivedQuery.unionFlag && !item.derivedQuery.aggregated &&
                           !item.derivedQuery.distinct && !item.derivedQuery.ordered &&
                           !item.derivedQuery.grouped && item.derivedQuery.limit == -1) {
                    if (block.distinct || block.grouped || block.aggregated ||
                        block.isCorrelated() || block.ordered || block.limit != -1) {
                        return 0;
                    } else if (block.pendingConditions.isEmpty()) {
                        if (block.fromItems != null && block.fromItems.size() == 1) {
                            return 6;
                        }
                        return 0;
                    } else {
                        return 7;
                    }
                } else if (item.derivedQuery.aggregated && !item.derivedQuery.unionFlag &&
                           !item.derivedQuery.distinct && !item.derivedQuery.ordered &&
                           !item.derivedQuery.grouped && item.derivedQuery.limit == -1) {
                    if (block.distinct || block.grouped || block.isCorrelated() ||
                        block.ordered || block.limit != -1) {
                        return 0;
                    }
                    if (block.aggregated) {
                        return 5;
                    } else if (!block.pendingConditions.isEmpty()) {
                        return 4;
                    } else if (block.pendingConditions.isEmpty()) {
                        if (hasAggregateCondition(block.getWhere()) && isSimpleCondition(block.getWhere())) {
                            return 3;
                        } else if (block.getWhere() == null) {
                            return 3;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                } else if (!item.derivedQuery.aggregated && !item.derivedQuery.unionFlag &&
                           !item.derivedQuery.distinct && !item.derivedQuery.ordered &&
                           !item.derivedQuery.grouped && item.derivedQuery.limit == -1) {
                    if (block.distinct || block.grouped || block.aggregated ||
                        block.isCorrelated() || block.ordered || block.limit != -1 ||
                        block.unionFlag) {
                        return 0;
                    }
                    return 1;
                }
            }
            // Reached when no item matched one of the shapes above, for example a derived query
            // that is distinct, ordered or limited.
            return result;
        }
    }

    /**
     * Replaces, in place, each column of the given item that has an outer expression with that
     * expression, descending through function operands (32) and the two sides of type 16.
     * Constants (2), other columns and other types come back unchanged.
     */
    private ValueDescriptor replaceColumnRef(ValueDescriptor expr, SourceRef item) {
        if (expr.opType == 4) {
            if (expr.outerExpression != null && expr.column.source == item) {
                return expr.outerExpression;
            }
            return expr;
        }
        if (expr.opType == 2) {
            return expr;
        }
        if (expr.opType == 32) {
            if (expr.operands != null && expr.operands.size() != 0) {
                Vector operands = new Vector();
                // A new operand list is built from the replaced operands and then set on the
                // expression.
                for (ValueDescriptor node : (Vector<ValueDescriptor>) expr.operands) {
                    ValueDescriptor oper = replaceColumnRef(node, item);
                    operands.add(oper);
                }
                expr.operands = operands;
            }
            return expr;
        }
        if (expr.opType == 16) {
            expr.leftOperand = replaceColumnRef(expr.leftOperand, item);
            expr.rightOperand = replaceColumnRef(expr.rightOperand, item);
        }
        return expr;
    }

    private ConditionNode andConditions(ConditionNode expr1, ConditionNode expr2) {
        // A null first argument yields the second; a null second
        // argument returns the first unchanged.
        if (expr1 == null) {
            return expr2;
        }
        // The new AND node has expr2 on the left and expr1 on the right.
        ConditionNode result = new ConditionNode();
        if (expr2 != null) {
            result.left = expr2;
            result.right = expr1;
            result.nodeType = 8;
            result.operator = "AND";
            result.refreshSql();
        } else {
            result = expr1;
        }
        return result;
    }

    /**
     * Applies a rewrite kind to a block whose first table is a derived query. Kinds 4/5 and 7 push
     * the outer WHERE into the derived query and return the outer block. Kinds 6, 1 and 3 merge
     * the outer block into the derived query and return that derived query instead. Every path
     * changes the blocks it reads, in place.
     */
    private ParseContext applyRewrite(ParseContext block, int type) {
        if (type < 1 && type > 7) {
            return block;
        }
        Vector select = new Vector();
        SourceRef item = (SourceRef) block.tables.elementAt(0);
        // Kinds 4 and 5 move the outer WHERE inside only when it refers to this item alone.
        if (type == 5 || type == 4) {
            ConditionNode where = block.getWhere();
            if (where != null) {
                Vector refs = where.referencedColumns;
                // The single reference must be the very same item object.
                if (refs.size() == 1 && refs.elementAt(0) == item) {
                    ConditionNode cond = ((SourceRef) block.tables.elementAt(0)).derivedQuery.getWhere();
                    ConditionNode current = block.getWhere();
                    ConditionNode merged = new ConditionNode();
                    // A copy of the outer WHERE is used, so the merged condition shares no tree
                    // node with the outer block; the result is the derived WHERE AND the copy.
                    merged = andConditions(copyCondition(current, null), cond);
                    merged.expression = item.derivedQuery;
                    ((SourceRef) block.tables.elementAt(0)).derivedQuery.setWhere(merged);
                    // With its WHERE moved inside, the outer block and the item keep no conditions
                    // of their own.
                    block.whereParts.removeAllElements();
                    item.joinConditions.removeAllElements();
                    item.filterConditions.removeAllElements();
                    ((SourceRef) block.tables.elementAt(0)).derivedQuery.pendingConditions.add(merged);
                }
                // The outer block is invalidated whenever it had a WHERE, even when nothing was
                // moved.
                block.invalidate();
            }
            return block;
        } else if (type == 7) {
            ConditionNode where = block.getWhere();
            if (where != null) {
                Vector refs = where.referencedColumns;
                // Kind 7 likewise moves the WHERE only when it refers to this item alone.
                if (refs.size() == 1 && refs.elementAt(0) == item) {
                    ConditionNode cond = ((SourceRef) block.tables.elementAt(0)).derivedQuery.getWhere();
                    // The derived WHERE becomes the left side and the outer WHERE the right side
                    // of the new AND.
                    ConditionNode and = andConditions(block.getWhere(), cond);
                    block.setWhere((ConditionNode) null);
                    ((SourceRef) block.tables.elementAt(0)).derivedQuery.setWhere(and);
                }
                block.invalidate();
            }
            return block;
        } else if (type == 6) {
            // Kind 6 turns a plain select over a union into the union query itself. Outer columns
            // become derived columns, and the WHERE is pushed into the derived query and into its
            // first branch. In that branch, columns are mapped to the branch's select list by
            // position.
            Vector scols = block.selectExprs;
            ParseContext sub = ((SourceRef) block.tables.elementAt(0)).derivedQuery;
            Vector dscols = sub.selectExprs;
            // Select list of the first union branch; derived columns map onto it by index.
            Vector sscols = ((ParseContext) sub.subBlocks.elementAt(0)).selectExprs;
            Iterator iter = scols.iterator();
            while (iter.hasNext()) {
                ValueDescriptor col = (ValueDescriptor) iter.next();
                // Each outer select expression is moved into the derived query's scope before its
                // references are replaced.
                col.setScope(sub);
                ValueDescriptor cl = replaceColumnRef(col, item);
                // a column named with the view's alias is bound to its source without the item
                // it stands for (ContextVisitor.resolveSelectList): it takes the item of its name
                cl = remapExpression(cl, dscols, dscols);
                select.add(cl);
            }
            ConditionNode where = block.getWhere();
            // Rebinding changes the outer WHERE in place; the copy below becomes the first
            // branch's filter.
            ConditionNode newWhere = rebindCondition(where, item);
            ConditionNode filter = new ConditionNode();
            filter = copyCondition(newWhere, null);
            ParseContext target = item.derivedQuery;
            target.setSelectList(select);
            if (where != null) {
                target.setWhere(newWhere);
                target.pendingConditions.add(target.getWhere());
                // Walks the leaf terms of the rebound WHERE and moves each onto the branch's
                // matching column.
                Enumeration enumer = ConditionNode.collectTerms(newWhere, 4).elements();
                while (enumer.hasMoreElements()) {
                    ConditionNode node = (ConditionNode) enumer.nextElement();
                    ValueDescriptor exp = node.term;
                    ValueDescriptor exprnode = exp;
                    // The filter's lists are cleared before each replacement and refilled by
                    // replaceSubCondition.
                    filter.referencedColumns.removeAllElements();
                    filter.nodes.removeAllElements();
                    if (exprnode.opType == 4) {
                        // A plain column is replaced by the branch's select expression at the
                        // position of the derived column with the same name.
                        filter = replaceSubCondition(filter, exprnode,
                            (ValueDescriptor) sscols.elementAt(indexOfColumn(exprnode, dscols)));
                    } else if (exprnode.opType != 2) {
                        // For a compound term, each column inside it finds its position, and the
                        // whole term is replaced by the branch's expression at that position.
                        Vector columns = exprnode.collectMatching(exprnode, 4);
                        Iterator iters = columns.iterator();
                        while (iters.hasNext()) {
                            ValueDescriptor col = (ValueDescriptor) iters.next();
                            filter = replaceSubCondition(filter, exprnode,
                                (ValueDescriptor) sscols.elementAt(indexOfColumn(col, dscols)));
                        }
                    } else {
                        // A constant term is replaced by itself, which refills the filter's lists.
                        filter = replaceSubCondition(filter, exprnode, exp);
                    }
                }
                // The lists are de-duplicated through a HashSet, so their order is not kept.
                HashSet set = new HashSet(filter.referencedColumns);
                filter.referencedColumns = new Vector(set);
                HashSet nodes = new HashSet(filter.nodes);
                filter.nodes = new Vector(nodes);
                ((ParseContext) target.subBlocks.elementAt(0)).setWhere(filter);
                ((ParseContext) target.subBlocks.elementAt(0)).pendingConditions.add(filter);
            }
            Vector subSelect = new Vector();
            // Runs over the derived select list's size but reads the branch's list, so the branch
            // needs at least as many select expressions.
            for (int i = 0; i < target.selectExprs.size(); ++i) {
                ValueDescriptor node = (ValueDescriptor) ((ParseContext) target.subBlocks.elementAt(0)).selectExprs.elementAt(i);
                // Each branch expression is copied, so the new list shares no node with the old
                // one.
                ValueDescriptor node2 = ValueDescriptor.copyInto(node, node.copy());
                node2.setScope((ParseContext) target.subBlocks.elementAt(0));
                node2 = replaceColumnRef(node2, item);
                // Derived columns inside the copy are mapped onto the branch's expressions at the
                // same index.
                node2 = remapExpression(node2, dscols, sscols);
                subSelect.add(node2);
            }
            ((ParseContext) target.subBlocks.elementAt(0)).setSelectList(subSelect);
            // The derived union query replaces the outer block.
            return target;
        } else if (type == 3 || type == 1 || type == 2) {
            // Kinds 1 and 3 merge the outer block into the derived query. The select list is moved
            // inside, the WHERE of both is ANDed with aggregate conjuncts split into HAVING, and
            // the outer from-items are added. Positions are renumbered, join conditions are moved
            // and dependencies are recomputed.
            Vector scols = block.selectExprs;
            Vector tables = block.fromItems;
            Vector dscols = item.derivedQuery.selectExprs;
            ConditionNode where = block.getWhere();
            ConditionNode cond = item.derivedQuery.getWhere();
            Vector pendingConditions = block.pendingConditions;
            Vector conditions = new Vector();
            Vector pend = item.derivedQuery.pendingConditions;
            Vector filter = new Vector();
            Iterator iter = scols.iterator();
            while (iter.hasNext()) {
                ValueDescriptor col = (ValueDescriptor) iter.next();
                // The outer select expressions are copied before being rescoped, so the outer
                // block's own list is not changed.
                ValueDescriptor cl = col.copy();
                cl = ValueDescriptor.copyInto(col, cl);
                cl.setScope(item.derivedQuery);
                cl = replaceColumnRef(cl, item);
                cl = remapExpression(cl, dscols, dscols);
                filter.add(cl);
            }
            // The derived query's pending conditions are appended to the outer block's list, which
            // is then rebound entry by entry.
            pendingConditions.addAll(pend);
            Iterator iters = pendingConditions.iterator();
            while (iters.hasNext()) {
                ConditionNode node = (ConditionNode) iters.next();
                // Each condition stops naming the derived item before it is rebound.
                node.referencedColumns.remove(item);
                ConditionNode newNode = rebindCondition(node, item);
                conditions.add(newNode);
            }
            ConditionNode newWhere = new ConditionNode();
            // The combined WHERE is the outer WHERE AND the derived WHERE, rebound to the derived
            // query's own sources.
            newWhere = rebindCondition(andConditions(where, cond), item);
            ConditionNode having = null;
            // Example: after rebinding, WHERE SUM(q) > 10 AND x = 1 flattens to two conjuncts;
            // SUM(q) > 10 has an aggregate and becomes HAVING, and x = 1 stays as WHERE.
            if (hasAggregateCondition(newWhere)) {
                new ConditionNode();
                Vector conds = flattenAndConditions(newWhere);
                Vector aggs = new Vector();
                for (ConditionNode node : (Vector<ConditionNode>) conds) {
                    if (hasAggregateCondition(node)) {
                        aggs.add(node);
                    }
                }
                having = combineConditions(aggs, "AND");
                having = rebindCondition(having, item);
                conds.removeAll(aggs);
                newWhere = combineConditions(conds, "AND");
            }
            ParseContext target = item.derivedQuery;
            target.setSelectList(filter);
            target.setConditions(conditions);
            target.setWhere(newWhere);
            // The conditions on the derived table alone go to the sources they now refer to.
            ContextVisitor.attachConditions(item.filters, target);
            if (having != null) {
                target.havingParts.add(having);
            }
            // The derived item leaves the outer from-list, and the outer block's remaining items
            // join the derived query's from-list.
            tables.remove(item);
            target.fromItems.addAll(tables);
            // Positions are renumbered from 1 in the merged order.
            for (int i = 0; i < target.fromItems.size(); ++i) {
                ((SourceRef) target.fromItems.elementAt(i)).position = i + 1;
            }
            // Only the first join condition of the item is moved. For each leaf whose term has an
            // outer expression, the rebound join is added to the join conditions of that
            // expression's source.
            if (item.joinConditions.size() != 0) {
                ConditionNode join = (ConditionNode) item.joinConditions.elementAt(0);
                Vector terms = ConditionNode.collectTerms(join, 4);
                for (ConditionNode node : (Vector<ConditionNode>) terms) {
                    if (node.nodeType == 4 && node.term.outerExpression != null) {
                        node.term.outerExpression.column.source.joinConditions.add(rebindCondition(join, item));
                    }
                }
            }
            updateJoinColumns(target.fromItems, target.pendingConditions);
            // Clears the derived query's cache after its structure changed.
            target.cache = null;
            return target;
        } else {
            return block;
        }
    }

    /**
     * For each item, each marked condition that names it adds all the condition's sources to the
     * item's dependencies, except the item itself. The list is then de-duplicated through a
     * HashSet, which does not keep order.
     */
    private void updateJoinColumns(Vector items, Vector conditions) {
        for (int i = 0; i < items.size(); ++i) {
            for (ConditionNode node : (Vector<ConditionNode>) conditions) {
                if (node.marked && node.referencedColumns.contains(items.elementAt(i))) {
                    ((SourceRef) items.elementAt(i)).dependencies.addAll(node.referencedColumns);
                    ((SourceRef) items.elementAt(i)).dependencies.remove(items.elementAt(i));
                }
            }
            HashSet depend = new HashSet(((SourceRef) items.elementAt(i)).dependencies);
            ((SourceRef) items.elementAt(i)).dependencies = new Vector(depend);
        }
    }

    /**
     * Maps an expression from one select list to the other at the same index: a whole match found
     * by indexOf returns the matching entry of to. A column or constant with a matching alias or
     * column name, compared ignoring case, has that entry copied into it in place. Compound
     * expressions have their left, right and operands replaced or remapped in place. Example: with
     * from [a, b] and to [x, y], an expression found at index 1 returns y.
     */
    private ValueDescriptor remapExpression(ValueDescriptor expr, Vector from, Vector to) {
        int index = from.indexOf(expr);
        if (index > -1) {
            return (ValueDescriptor) to.get(index);
        }
        if (expr.opType == 4 || expr.opType == 2) {
            int i = 0;
            for (ValueDescriptor f : (Vector<ValueDescriptor>) from) {
                if ((expr.alias != null && expr.alias.equalsIgnoreCase(f.alias)) ||
                    (expr.columnName != null && expr.columnName.equalsIgnoreCase(f.columnName))) {
                    // The mapped expression's content is copied into expr, so every holder of expr
                    // sees the change.
                    ValueDescriptor.copyInto((ValueDescriptor) to.get(i), expr);
                    return expr;
                }
                ++i;
            }
            return expr;
        }
        if (expr.leftOperand != null) {
            int left = from.indexOf(expr.leftOperand);
            if (left == -1) {
                // Nested operands not found directly are changed in place by the recursive call.
                remapExpression(expr.leftOperand, from, to);
            } else {
                expr.leftOperand = (ValueDescriptor) to.get(left);
            }
        }
        if (expr.rightOperand != null) {
            int right = from.indexOf(expr.rightOperand);
            if (right == -1) {
                remapExpression(expr.rightOperand, from, to);
            } else {
                expr.rightOperand = (ValueDescriptor) to.get(right);
            }
        }
        if (expr.operands != null && expr.operands.size() > 0) {
            for (int i = 0; i < expr.operands.size(); ++i) {
                int index1 = from.indexOf(expr.operands.get(i));
                if (index1 == -1) {
                    remapExpression((ValueDescriptor) expr.operands.get(i), from, to);
                } else {
                    expr.operands.set(i, to.get(index1));
                }
            }
        }
        return expr;
    }

    /**
     * Deep-copies the condition tree: each copy node gets fresh left/right children and a parent
     * link to its new parent. term, condition, resultList, expression and pendingItems are shared
     * with the source node, and referencedColumns and nodes are not copied.
     */
    private ConditionNode copyCondition(ConditionNode node, ConditionNode parent) {
        if (node == null) {
            return null;
        }
        ConditionNode copy = new ConditionNode();
        copy.condition = node.condition;
        copy.expanded = node.expanded;
        copy.customOperator = node.customOperator;
        copy.nodeType = node.nodeType;
        copy.term = node.term;
        copy.resultList = node.resultList;
        copy.checked = node.checked;
        copy.onClause = node.onClause;
        copy.marked = node.marked;
        copy.positive = node.positive;
        copy.left = copyCondition(node.left, copy);
        copy.operator = node.operator;
        copy.parent = parent;
        copy.expression = node.expression;
        copy.pendingItems = node.pendingItems;
        copy.right = copyCondition(node.right, copy);
        // SQL text is regenerated after both children exist.
        copy.refreshSql();
        return copy;
    }

    /**
     * Replaces, in place, terms identical to oldExpr with exprNode, adding the new sources and
     * column ref to each node's lists; the lists grow and are never cleared here. Leaves (4)
     * change only on a match, type 2 nodes also recurse and rewrite their condition, type 8/16
     * nodes recurse into both children, and other types give null.
     */
    private ConditionNode replaceSubCondition(ConditionNode node, ValueDescriptor oldExpr, ValueDescriptor exprNode) {
        if (node == null) {
            return null;
        }
        if (node.nodeType == 4) {
            if (node.term == oldExpr) {
                node.term = exprNode;
                Vector cols1 = new Vector();
                Vector tcolumns = exprNode.collectMatching(exprNode, 4);
                for (ValueDescriptor tnode1 : (Vector<ValueDescriptor>) tcolumns) {
                    cols1.add(tnode1.column.source);
                }
                node.referencedColumns.addAll(cols1);
                // For a non-column exprNode, getColumnRef gives null, and that null is what gets
                // added.
                node.nodes.add(getColumnRef(exprNode));
                node.refreshSql();
                return node;
            }
            return node;
        } else if (node.nodeType == 2) {
            if (node.term == oldExpr) {
                node.term = exprNode;
                Vector cols1 = new Vector();
                Vector tcolumns = exprNode.collectMatching(exprNode, 4);
                for (ValueDescriptor node2 : (Vector<ValueDescriptor>) tcolumns) {
                    cols1.add(node2.column.source);
                }
                node.referencedColumns.addAll(cols1);
                node.nodes.add(getColumnRef(exprNode));
            }
            node.left = replaceSubCondition(node.left, oldExpr, exprNode);
            if (node.left != null) {
                node.referencedColumns.addAll(node.left.referencedColumns);
            }
            node.right = replaceSubCondition(node.right, oldExpr, exprNode);
            if (node.right != null) {
                node.referencedColumns.addAll(node.right.referencedColumns);
            }
            node.nodes.add(getColumnRef(exprNode));
            // The node's condition object is rewritten with the same old-to-new replacement.
            node.condition = node.condition.copyInto(oldExpr, exprNode);
            node.refreshSql();
            return node;
        } else if (node.nodeType == 8 || node.nodeType == 16) {
            node.left = replaceSubCondition(node.left, oldExpr, exprNode);
            node.referencedColumns.addAll(node.left.referencedColumns);
            node.right = replaceSubCondition(node.right, oldExpr, exprNode);
            node.referencedColumns.addAll(node.right.referencedColumns);
            node.nodes.add(getColumnRef(exprNode));
            node.refreshSql();
            return node;
        } else {
            return null;
        }
    }

    /**
     * Only a column expression (opType 4) has a column ref; anything else gives null.
     */
    private ColumnRef getColumnRef(ValueDescriptor exprNode) {
        if (exprNode.opType == 4) {
            return exprNode.column;
        }
        return null;
    }

    /**
     * Finds the first column in the select list whose name matches the node's column name, its
     * column's name or its column alias, ignoring case; non-column entries are skipped. With no
     * match, the index of the list's size is returned. Example: for [a, 1 + b, c] and a node named
     * C, the result is 2.
     */
    private int indexOfColumn(ValueDescriptor node, Vector selExprs) {
        int i = -1;
        for (i = 0; i < selExprs.size(); ++i) {
            ValueDescriptor snode = (ValueDescriptor) selExprs.elementAt(i);
            if (snode.opType != 4) {
                continue;
            }
            if (snode.columnName != null && snode.columnName.equalsIgnoreCase(node.columnName)) {
                return i;
            } else if (snode.column.name != null && snode.columnName.equalsIgnoreCase(node.column.name)) {
                return i;
            } else if (snode.column.columnAlias != null && snode.columnName.equalsIgnoreCase(node.column.columnAlias)) {
                return i;
            }
        }
        return i;
    }

    /**
     * True only for a function expression (opType 32) whose functionCode is one of the eight
     * listed.
     */
    private boolean isAggregate(ValueDescriptor expr) {
        if (expr.opType == 32 &&
            (expr.functionCode == 75 ||
             expr.functionCode == 76 ||
             expr.functionCode == 77 ||
             expr.functionCode == 80 ||
             expr.functionCode == 81 ||
             expr.functionCode == 78 ||
             expr.functionCode == 82 ||
             expr.functionCode == 79)) {
            return true;
        }
        return false;
    }

    /**
     * Splits a left-nested AND chain into its conjuncts, right side first. For ((A AND B) AND C)
     * the result is [C, B, A]. A non-AND type 8 node or any other node type comes back as a single
     * entry, and null gives an empty list.
     */
    private Vector flattenAndConditions(ConditionNode node) {
        Vector result = new Vector();
        if (node == null) {
            return result;
        }
        if (node.nodeType != 8) {
            result.add(node);
            return result;
        }
        if (node.operator == "AND") {
            result.add(node.right);
            result.addAll(flattenAndConditions(node.left));
            return result;
        } else {
            result.add(node);
        }
        return result;
    }

    /**
     * True for null, for leaf types 4, 2 and 16, and for AND chains built only from those. Any
     * other type 8 operator, or any other node type, is false. Both sides are always evaluated
     * because & does not short-circuit.
     */
    private boolean isSimpleCondition(ConditionNode node) {
        if (node == null) {
            return true;
        }
        if (node.nodeType == 4 || node.nodeType == 2 || node.nodeType == 16) {
            return true;
        } else if (node.nodeType == 8) {
            if (node.operator == "AND") {
                return isSimpleCondition(node.right) & isSimpleCondition(node.left);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True when any leaf term, or that term's outer expression, is an aggregate function; null
     * gives false.
     */
    private boolean hasAggregateCondition(ConditionNode node) {
        if (node == null) {
            return false;
        }
        Vector terms = ConditionNode.collectTerms(node, 4);
        for (ConditionNode n : (Vector<ConditionNode>) terms) {
            if (isAggregate(n.term)) {
                return true;
            }
            if (n.term.outerExpression != null) {
                if (isAggregate(n.term.outerExpression)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes nulls from the caller's list, then builds a right-nested chain. Example: [A, B, C]
     * with AND gives A AND (B AND C), one element gives itself, and an empty list gives null. The
     * recursion works on a copy, so after the null removal the caller's list is left as it was.
     */
    private ConditionNode combineConditions(Vector nodes, String op) {
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            if (iter.next() == null) {
                iter.remove();
            }
        }
        ConditionNode result = new ConditionNode();
        Vector nodes1 = new Vector();
        nodes1.addAll(nodes);
        if (nodes1 == null || nodes1.size() == 0) {
            return null;
        } else if (nodes1.size() == 1) {
            if (nodes1.elementAt(0) == null) {
                return null;
            }
            return (ConditionNode) nodes1.elementAt(0);
        } else {
            if (nodes1.elementAt(1) == null) {
                return null;
            }
            result.nodeType = 8;
            result.operator = op;
            result.left = (ConditionNode) nodes1.elementAt(0);
            nodes1.remove(0);
            result.right = combineConditions(nodes1, op);
        }
        result.refreshSql();
        return result;
    }

    public boolean isSupported() {
        return true;
    }

    // ---------------------------------------------------------------- as a command

    public long getCount() {
        // The command's count is the plan's estimated cost, which may build the plan.
        return getEstimatedCost();
    }

    public ColumnSet2 getRows() {
        // The command's rows are the tables the query reads, collected afresh on every call.
        return getTableSet();
    }

    /** A result is open. */
    public boolean isActive() {
        return currentResult != null;
    }

    /** Closes the open result. */
    public void release() throws Exception {
        if (currentResult != null) {
            // Closing first and then clearing makes isActive false and lets the next execute run
            // the kept plan again.
            currentResult.close();
            currentResult = null;
        }
    }
}
