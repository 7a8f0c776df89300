package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

/**
 * A SELECT statement: analyzes the parsed query, then builds and runs
 * its query plan.
 */
public class QueryStatement extends TraversingVisitor implements ResultSetSource, Executable {
    private Session session;
    public ParseContext context = null;
    private Schema database;
    private SessionContext engine;
    private QueryRewriter resultSet;
    public String alias;
    public Vector tableRefs;
    public Vector fields;
    public Vector orderItems;
    public Vector groupItems;
    public Vector filters;
    public Vector havingItems;
    private HashSet requestedNames = new HashSet();
    /** The text of a query that reads no source (the parser's argument), run as it is or with its scalar subqueries' values. */
    private Object text;

    /**
     * The schema is looked up by the session's schema name when the statement is created, not when
     * it runs.
     */
    public QueryStatement(Session session) {


        fields = new Vector();
        tableRefs = new Vector();
        orderItems = new Vector();
        groupItems = new Vector();
        filters = new Vector();
        havingItems = new Vector();
        this.session = session;
        this.database = CatalogRegistry.getInstance().getSchema(session.getSchemaName());
        this.engine = new SessionContext(1, this, new ExpressionStack(), session);
        this.context = new ParseContext(engine);
    }

    //=================================================
    // Visitor implementation
    //=================================================
    @Override
    public Object visit(BetweenNode node, Object arg) {

        // walk the first clause ...
        ContextVisitor slv = new ContextVisitor(engine);
        // The first clause is walked before the sort items are resolved, since ordinals index into
        // the select list it fills.
        try {
            node.expression.accept(slv, context);
        } catch (ColumnNotFoundException e) {
            // a column of no source: a query without FROM goes to the node as it is, its scalar
            // subqueries too, and the node answers it
            if (!context.fromItems.isEmpty() || !(arg instanceof String))
                throw e;
            context.termSubqueries.clear();
            text = arg;
            return null;
        }

        // collect the sort order items ...
        OrderItem obv = new OrderItem(engine);
        node.low.accept(obv, context);
        context.setOrderBy(obv.specs);

        // resolve ordinal sort columns and bind the sort expressions
        resolveColumnIndexes();
        bindSelectItems(context.sortOrders);

        // walk the remaining clauses
        node.high.accept(slv, context);

        node.escape.accept(slv, context);

        // Runs last so child blocks receive the complete select list.
        propagateResults();

        // a query without FROM goes to the node once its scalar subqueries have their values
        // (evaluate); a union does as it is when none of its branches reads a source
        boolean noSource = context.fromItems.isEmpty() && (context.unionQueries.isEmpty() || context.termSubqueries.isEmpty());
        for (int i = 0; i < context.unionQueries.size(); i++) {
            ParseContext branch = (ParseContext) context.unionQueries.get(i);
            noSource &= branch.fromItems.isEmpty() && branch.termSubqueries.isEmpty();
        }
        if (noSource)
            text = arg;

        return null;
    }

    /**
     * Passes this block's select list to all of its child blocks.
     */
    private void propagateResults() {
        if (context.unionFlag) {
            for (int i = 0; i < context.children.size(); i++) {
                ParseContext m = (ParseContext) context.children.get(i);
                m.propagateSelectList(context.selectList);
            }
        }
    }









    /**
     * Implements SQL ordinal columns (e.g., ORDER BY 2).
     * <p>
     * Resolves sort order items that reference columns by their position
     * in the SELECT list (ordinal values). If the sort order expression is
     * numeric, it is treated as an index into the select list. If the index
     * is out of bounds, an exception is thrown; non-numeric expressions are
     * left as they are.
     * </p>
     *
     * @throws SqlParseException if the ordinal position is out of range.
     */
    private void resolveColumnIndexes() {
        Enumeration orderItemEnumeration = context.sortOrders.elements();
        while (orderItemEnumeration.hasMoreElements()) {

            SortOrder item = (SortOrder) orderItemEnumeration.nextElement();

            ValueDescriptor columnObject = item.source;

            String columnName = columnObject.describe();

            int columnIndex;

            try {

                // Ordinals are 1-based: ORDER BY 2 picks select list element 1.
                columnIndex = Integer.parseInt(columnName) - 1;

                if ((columnIndex < context.selectList.size()) &&
                        (columnIndex >= 0)) {

                    ValueDescriptor column = (ValueDescriptor) context.selectList.elementAt(columnIndex);
                    // A fresh copy is used so later changes to the sort expression do not alter
                    // the select item.
                    item.source = new ValueDescriptor();
                    ValueDescriptor.copyInto(column, item.source);

                } else {
                    throw new SqlParseException(Messages.ORDER_BY_POSITION_ERROR,
                            0,
                            Messages.ORDER_BY_POSITION_DETAIL);


                }

            } catch (NumberFormatException nfe) {
            }


        }
    }

    /**
     * Binds the sort expressions.
     * <p>
     * Resolves the column references of the sort expressions against the
     * source tables, adds the columns they need that are missing from the
     * select list, and updates each resolved expression.
     * </p>
     *
     * @param selectList the Vector of sort order items.
     * @throws ColumnNotFoundException if a referenced column is not found.
     */
    private void bindSelectItems(Vector selectList) throws ColumnNotFoundException {


        Enumeration sortItemsEnumeration = selectList.elements();
        Vector sortItems = new Vector();

        while (sortItemsEnumeration.hasMoreElements()) {

            SortOrder item = (SortOrder) sortItemsEnumeration.nextElement();
            sortItems.add(item.source);
        }

        // Column references must be resolved before the missing columns can be worked out.
        ContextVisitor.resolveSelectList(sortItems, context.sourceTables, database, engine);


        Vector extra = ContextVisitor.completeColumnList(sortItems,
                context.sourceTables,
                context.selectList,
                4,
                engine.getHandler(),
                database);

        //keep the extra columns needed by the sort
        context.extraColumns.addAll(extra);

        //update the resolved sort objects
        Enumeration sortExpressions = sortItems.elements();

        while (sortExpressions.hasMoreElements()) {

            ValueDescriptor e = (ValueDescriptor) sortExpressions.nextElement();

            // Each sort expression is updated and typed after it is resolved.
            e.updateSql();

            try {
                e.resolveValueType(e, database);
            } catch (NullPointerException npe) {

                throw npe;
            }
        }


    }


    /**
     * Opens the query on demand; any failure gives 0 instead of an exception.
     */
    public long getRowCount() {


        try {
            if (!isOpened()) {
                open();
            }
            return resultSet.getEstimatedCost();
        } catch (Exception e) {
            return 0;


        }
    }

    /**
     * Returns the result meta data of this query
     * statement.
     *
     * @return the column set of the result, or null if the query
     * cannot be opened.
     */
    public ColumnSet2 getResultMeta() {


        try {
            if (!isOpened()) {
                open();
            }
            return resultSet.getTableSet();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the column names associated with this query
     *
     * @return a Collection containing the column names of the result set
     * returned from this query.
     */
    public Collection getColumnNames() {


        try {
            if (!isOpened()) {
                open();
            }
            return resultSet.getColumnNames();
        } catch (Exception e) {
            // Failure to open yields an empty, immutable list.
            return Collections.EMPTY_LIST;

        }

    }

    /**
     * Records a table name that is handed to the query plan
     * when it is built.
     *
     * @param name a <code>String</code> representing the table name.
     * @throws NullPointerException If <code>name</code> is null.
     */
    public void addRequestedName(String name) {
        // Names are stored upper-cased, so differently cased names count as one.
        requestedNames.add(name.toUpperCase());
    }

    /**
     * Checks if this Query is already analyzed and
     * QueryRewriter object is opened....
     *
     * @return true if the Query has a query engine
     * and it is ready to return rows.
     */
    public boolean isOpened() {
        // A rewriter that exists but has no plan yet counts as not opened, so open runs again.
        return resultSet != null && resultSet.hasPlan();
    }

    /**
     * Constructs a query tree object from the parsed query
     */
    public void open() throws Exception {


        try {

            // a query that reads no source is not planned (evaluate): the planner fails on it,
            // and would first have planned the scalar subqueries that evaluate plans
            if (text instanceof String)
                return;
            resultSet = new QueryRewriter(session, context);
            // Excluded tables are set only when some names were recorded.
            if (!requestedNames.isEmpty()) {
                resultSet.setExcludedTables(requestedNames);
            }

            resultSet.buildPlan();


        } catch (Throwable e) {
            throw e;
        }
    }

    public Object evaluate(SessionOps manager) throws Exception {

        try {

            // A query that reads no source runs on the repository node, as
            // QueryBuilder.resolveParams evaluates a constant there.
            if (text instanceof String)
                return manager.lookupMap(context.termSubqueries.isEmpty() ? (String) text : new QueryRewriter(session, context).bindScalars(), Collections.singleton(database.getClusterNode(DateTimeSettings.repositoryNode)), session).values().iterator().next();

            if (!isOpened())
                open();

            return resultSet.execute(manager);

        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Checks if this QueryStatement has more rows.
     *
     * @return true if this QueryStatement has more rows.
     */
    public boolean hasMore() {
        // Throws NullPointerException if called before the query has been opened.
        return resultSet.isSupported();
    }

    // ---------------------------------------------------------------- as a command

    public long getCount() {
        return getRowCount();
    }

    public ColumnSet2 getRows() {
        return getResultMeta();
    }

    public Object execute(SessionOps session) throws Exception {
        return evaluate(session);
    }

    public boolean isActive() {
        return isOpened();
    }

    /** Closes the query's open result, if it has one. */
    public void release() throws Exception {
        if (resultSet != null) {
            resultSet.release();
        }
    }
}
