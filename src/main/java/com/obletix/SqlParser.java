/*
 * Turns one SQL string into a classified statement handler. parse trims the text and hands it to
 * GeneratedParser with this object as the visitor, and the visit method for the statement's node
 * then runs. Each visit creates a fresh handler bound to the session given at construction, lets
 * the node fill that handler through accept, then records a KIND_ constant in nodeKind and the
 * handler in lastNode. Callers read getKind, getLastNode or the typed handler field after parse
 * returns. Handler fields from earlier statements stay set across parses; only nodeKind and
 * emptyTable are reset.
 */
package com.obletix;

import java.io.IOException;
import java.io.StringReader;

/**
 * Dispatches {@link VisitorBase} callbacks to concrete parse tree handlers (one per statement or operation kind).
 */
public class SqlParser extends VisitorBase {
    // Kind constants used by dispatchers/consumers
    public final static int KIND_UNKNOWN = 1;
    /**
     * The codes are not contiguous: 10 and 12 have no constant, and no visit below sets 4
     * (KIND_UNUSED_4).
     */
    public final static int KIND_CREATE_TABLE = 2;
    public final static int KIND_CREATE_INDEX = 3;
    public final static int KIND_UNUSED_4 = 4;
    public final static int KIND_ALTER_TABLE = 5;
    public final static int KIND_DROP_TABLE = 6;
    public final static int KIND_INSERT = 7;
    public final static int KIND_SHOW = 8;
    public final static int KIND_CLEAR = 9;
    public final static int KIND_RENAME_TABLE = 11;
    public final static int KIND_DELETE = 13;
    public final static int KIND_SELECT = 14;
    public final static int KIND_EMPTY_TABLE = 15;
    /**
     * Set by the RenameColumn visit, which uses DefaultHandler.
     */
    public final static int KIND_DEFAULT = 16;
    public final static int KIND_BEGIN = 17;
    public final static int KIND_ROLLBACK = 18;
    public final static int KIND_COMMIT = 19;
    public final static int KIND_CONSTRAINT = 20;
    public final static int KIND_DESCRIBE = 21;
    public final static int KIND_SHOW_INDEX = 22;
    public final static int KIND_DROP_USER = 23;
    public final static int KIND_ALTER_USER = 24;
    public final static int KIND_CREATE_USER = 25;
    public final static int KIND_GRANT = 26;
    public final static int KIND_REVOKE = 27;
    public final static int KIND_SHOW_DATABASES = 28;
    public final static int KIND_CREATE_VIEW = 29;
    public final static int KIND_DROP_VIEW = 30;
    public final static int KIND_VIEWS = 31;
    public final static int KIND_USERS = 32;
    public final static int KIND_CREATE_TABLESPACE = 33;
    public final static int KIND_DROP_TABLESPACE = 34;
    public final static int KIND_RENAME_TABLESPACE = 35;
    /**
     * Three visits share this kind (PairNode3, VacuumStatement, AnalyzeStatement), all through
     * PairHandler, so the kind alone does not tell those statements apart.
     */
    public final static int KIND_PAIR = 36;
    public final static int KIND_CLUSTER = 37;
    public final static int KIND_TRUNCATE = 38;
    
    // Classification flag for the last parsed statement
    public int nodeKind;
    /**
     * Holds the text exactly as passed to parse, before trimming.
     */
    public String sourceText;

    // Handlers for specific node kinds
    public CreateTablespaceHandler createTablespaceHandler;
    public DropTablespaceHandler dropTablespaceHandler;
    public RenameTablespaceHandler renameTablespaceHandler;
    public TableStatementHandler tableStatementHandler;
    public RenameTableHandler renameTableHandler;
    public QueryStatement queryStatement;
    /** The same query statement, under the name the constraint checks read it. */
    public QueryStatement statement;
    /**
     * ParseContext of the last SELECT's QueryStatement, copied in the BetweenNode visit.
     */
    public ParseContext queryBlock;
    public CatalogRequest catalogRequest;
    public AlterTableStatement alterTableStatement;
    public CreateIndexHandler createIndexHandler;
    public CreateTableHandler createTableHandler;
    public ShowHandler showHandler;
    public CreateUserStatement createUserStatement;
    public AlterUserHandler alterUserHandler;
    public DropUser dropUser;
    public GroupTable groupTable;
    /**
     * parseStatement clears this field, so after a parse a null here means no StatementsNode was
     * dispatched.
     */
    public EmptyTable emptyTable = null;
    public ClearHandler clearHandler;
    public ShowDatabases showDatabases = null;
    public DefaultHandler defaultHandler = null;
    public BeginHandler beginHandler = null;
    public RollbackHandler rollbackHandler = null;
    public RowCountCommand rowCountCommand = null;
    public ObjectReference objectReference;
    public ConstraintsTable constraintsTable;
    public ShowIndexStatement showIndexStatement;
    public PairHandler pairHandler;
    public PermissionCollector permissionCollector;
    public PrivilegeCollector privilegeCollector;
    public CreateViewHandler createViewHandler;
    public DropViewHandler dropViewHandler;
    public PlainStatement plainStatement;
    public NoArgExpression noArgExpression;
    public ClusterIndexCommand clusterIndexCommand;
    public TruncateStatement truncateStatement;

    // Back-reference to the active SQL context/session
    private Session parserContext;
    
    /**
     * Handler of the most recently dispatched statement. Every handler assigned here, SelectInto
     * included, must be a ResultSetSource.
     */
    private ResultSetSource lastNode;
    
    /**
     * This session is passed to every handler the visits create; the parser never replaces it.
     */
    public SqlParser(Session parserContext) {
        this.parserContext = parserContext;
    }
    
    public int getKind() {
        return nodeKind;
    }

    public void parse(String sql) throws IOException, ParseErrorException {
        this.sourceText = sql;
        
        // An empty string skips trimming, because charAt(0) would throw on it.
        if (sql.length() > 0) {
            int start = 0;
            // Both loops stop once start reaches end, so at least one character survives. For
            // example, "  x ;\n" trims to "x ;", and an all-blank "   " keeps its last blank and
            // becomes " ".
            int end = sql.length() - 1;
            
            // Trim leading whitespace
            for (; Character.isWhitespace(sql.charAt(start)) && start < end; start++) {
            }
            
            // Trim trailing whitespace / control chars
            for (; (Character.isWhitespace(sql.charAt(end)) || Character.isISOControl(sql.charAt(end)))
                    && start < end; end--) {
            }
            
            // end is inclusive, hence end + 1.
            sql = sql.substring(start, end + 1);
        }
        
        // The trimmed text is what gets parsed; sourceText keeps the original.
        parseStatement(sql);
    }

    // ====== Visitor dispatch methods (node -> concrete handler) ======
    @Override
    public Object visit(SingleChildNode node, Object context) {
        // Every visit below follows the same steps: build the handler, let the node fill it
        // through accept, then set nodeKind and lastNode. If accept throws, the handler field is
        // already replaced, but nodeKind and lastNode keep their earlier values.
        clearHandler = new ClearHandler(parserContext);
        node.accept(clearHandler, context);
        nodeKind = KIND_CLEAR;
        lastNode = clearHandler;
        
        return null;
    }

    @Override
    public Object visit(RenameTable node, Object context) {
        renameTableHandler = new RenameTableHandler(parserContext);
        node.accept(renameTableHandler, context);
        nodeKind = KIND_RENAME_TABLE;
        lastNode = renameTableHandler;
        
        return null;
    }

    @Override
    public Object visit(PairNode3 node, Object context) {
        pairHandler = new PairHandler(parserContext);
        node.accept(pairHandler, context);
        nodeKind = KIND_PAIR;
        lastNode = pairHandler;
        
        return null;
    }

    @Override
    public Object visit(TablesKeyword node, Object context) {
        // The TablesKeyword node is reported as KIND_SHOW through ShowHandler.
        showHandler = new ShowHandler(parserContext);
        node.accept(showHandler, context);
        nodeKind = KIND_SHOW;
        lastNode = showHandler;
        
        return null;
    }

    @Override
    public Object visit(InsertStmt node, Object context) {
        // GroupTable handles INSERT. KIND_INSERT is also what the BetweenNode visit reports for
        // SELECT ... INTO.
        groupTable = new GroupTable(parserContext);
        node.accept(groupTable, context);
        nodeKind = KIND_INSERT;
        lastNode = groupTable;
        
        return null;
    }

    @Override
    public Object visit(DropTableStatement node, Object context) {
        // DROP TABLE is handled by CatalogRequest.
        catalogRequest = new CatalogRequest(parserContext);
        node.accept(catalogRequest, context);
        nodeKind = KIND_DROP_TABLE;
        lastNode = catalogRequest;
        
        return null;
    }
    
    @Override
    public Object visit(DropTablespaceStatement node, Object context) {
        dropTablespaceHandler = new DropTablespaceHandler(parserContext);
        node.accept(dropTablespaceHandler, context);
        nodeKind = KIND_DROP_TABLESPACE;
        lastNode = dropTablespaceHandler;
        
        return null;
    }

    @Override
    public Object visit(AlterTableNode node, Object context) {
        alterTableStatement = new AlterTableStatement(parserContext);
        node.accept(alterTableStatement, context);
        nodeKind = KIND_ALTER_TABLE;
        lastNode = alterTableStatement;
        
        return null;
    }
    
    @Override
    public Object visit(RenameTablespace node, Object context) {
        renameTablespaceHandler = new RenameTablespaceHandler(parserContext);
        node.accept(renameTablespaceHandler, context);
        nodeKind = KIND_RENAME_TABLESPACE;
        lastNode = renameTablespaceHandler;
        
        return null;
    }
    
    // Dispatches the wrapped statement to this visitor
    @Override
    public Object visit(AlterStatement node, Object context) {
        // Sets no kind itself; nodeKind and lastNode come from whichever visit node.target
        // dispatches to.
        node.target.accept(this, context);
        
        return null;
    }

    @Override
    public Object visit(StatementsNode node, Object context) {
        // StatementsNode is the only node whose handler field parseStatement resets beforehand.
        emptyTable = new EmptyTable(parserContext);
        node.accept(emptyTable, context);
        nodeKind = KIND_EMPTY_TABLE;
        lastNode = emptyTable;
        
        return null;
    }

    @Override
    public Object visit(DatabasesNode node, Object context) {
        showDatabases = new ShowDatabases(parserContext);
        node.accept(showDatabases, context);
        nodeKind = KIND_SHOW_DATABASES;
        lastNode = showDatabases;
        
        return null;
    }

    @Override
    public Object visit(RenameColumn node, Object context) {
        // RenameColumn nodes go to DefaultHandler and are reported as KIND_DEFAULT, not as a
        // rename kind.
        defaultHandler = new DefaultHandler(parserContext);
        node.accept(defaultHandler, context);
        nodeKind = KIND_DEFAULT;
        lastNode = defaultHandler;
        
        return null;
    }

    @Override
    public Object visit(BeginStatement node, Object context) {
        beginHandler = new BeginHandler(parserContext);
        node.accept(beginHandler, context);
        nodeKind = KIND_BEGIN;
        lastNode = beginHandler;
        
        return null;
    }

    @Override
    public Object visit(CommitNode node, Object context) {
        // CommitNode is handled by RowCountCommand but reported as KIND_COMMIT.
        rowCountCommand = new RowCountCommand(parserContext);
        node.accept(rowCountCommand, context);
        nodeKind = KIND_COMMIT;
        lastNode = rowCountCommand;
        
        return null;
    }

    @Override
    public Object visit(RollbackStatement node, Object context) {
        rollbackHandler = new RollbackHandler(parserContext);
        node.accept(rollbackHandler, context);
        nodeKind = KIND_ROLLBACK;
        lastNode = rollbackHandler;
        
        return null;
    }

    @Override
    public Object visit(DescribeStatement node, Object context) {
		// DescribeStatement is handled by ObjectReference and reported as KIND_DESCRIBE.
		objectReference = new ObjectReference(parserContext);
        node.accept(objectReference, context);
        nodeKind = KIND_DESCRIBE;
        lastNode = objectReference;
        
        return null;
    }

    @Override
    public Object visit(ConstraintOnClause node, Object context) {
        // ConstraintOnClause is handled by ConstraintsTable and reported as KIND_CONSTRAINT.
        constraintsTable = new ConstraintsTable(parserContext);
        node.accept(constraintsTable, context);
        nodeKind = KIND_CONSTRAINT;
        lastNode = constraintsTable;
        
        return null;
    }

    @Override
    public Object visit(IndexesClause node, Object context) {
        // IndexesClause is reported as KIND_SHOW_INDEX.
        showIndexStatement = new ShowIndexStatement(parserContext);
        node.accept(showIndexStatement, context);
        nodeKind = KIND_SHOW_INDEX;
        lastNode = showIndexStatement;
        
        return null;
    }

    @Override
    public Object visit(CreateIndexStatement node, Object context) {
        createIndexHandler = new CreateIndexHandler(parserContext);
        node.accept(createIndexHandler, context);
        nodeKind = KIND_CREATE_INDEX;
        lastNode = createIndexHandler;
        
        return null;
    }

    @Override
    public Object visit(CreateTableStatement node, Object context) {
        createTableHandler = new CreateTableHandler(parserContext);
        node.accept(createTableHandler, context);
        nodeKind = KIND_CREATE_TABLE;
        lastNode = createTableHandler;
        
        return null;
    }
    
    @Override
    public Object visit(CreateTablespaceStatement node, Object context) {
        createTablespaceHandler = new CreateTablespaceHandler(parserContext);
        node.accept(createTablespaceHandler, context);
        nodeKind = KIND_CREATE_TABLESPACE;
        lastNode = createTablespaceHandler;
        
        return null;
    }

    @Override
    public Object visit(CreateViewNode node, Object context) {
        createViewHandler = new CreateViewHandler(parserContext);
        node.accept(createViewHandler, context);
        nodeKind = KIND_CREATE_VIEW;
        lastNode = createViewHandler;
        
        return null;
    }

    @Override
    public Object visit(CreateUserStatementNode node, Object context) {
        createUserStatement = new CreateUserStatement(parserContext);
        node.accept(createUserStatement, context);
        nodeKind = KIND_CREATE_USER;
        lastNode = createUserStatement;
        
        return null;
    }

    @Override
    public Object visit(AlterUser node, Object context) {
        alterUserHandler = new AlterUserHandler(parserContext);
        node.accept(alterUserHandler, context);
        nodeKind = KIND_ALTER_USER;
        lastNode = alterUserHandler;
        
        return null;
    }

    @Override
    public Object visit(PasswordClause node, Object context) {
        // PasswordClause nodes map to DropUser and KIND_DROP_USER.
        dropUser = new DropUser(parserContext);
        node.accept(dropUser, context);
        nodeKind = KIND_DROP_USER;
        lastNode = dropUser;
        
        return null;
    }

    @Override
    public Object visit(DropViewStatement node, Object context) {
        dropViewHandler = new DropViewHandler(parserContext);
        node.accept(dropViewHandler, context);
        nodeKind = KIND_DROP_VIEW;
        lastNode = dropViewHandler;
        
        return null;
    }

    @Override
    public Object visit(GrantStatement node, Object context) {
        permissionCollector = new PermissionCollector(parserContext);
        node.accept(permissionCollector, context);
        nodeKind = KIND_GRANT;
        lastNode = permissionCollector;
        
        return null;
    }

    @Override
    public Object visit(RevokeStatement node, Object context) {
        privilegeCollector = new PrivilegeCollector(parserContext);
        node.accept(privilegeCollector, context);
        nodeKind = KIND_REVOKE;
        lastNode = privilegeCollector;
        
        return null;
    }

    @Override
    public Object visit(ViewsNode node, Object context) {
        // ViewsNode is handled by PlainStatement and reported as KIND_VIEWS.
        plainStatement = new PlainStatement(parserContext);
        node.accept(plainStatement, context);
        nodeKind = KIND_VIEWS;
        lastNode = plainStatement;
        
        return null;
    }

    @Override
    public Object visit(UsersClause node, Object context) {
        // UsersClause is handled by NoArgExpression and reported as KIND_USERS.
        noArgExpression = new NoArgExpression(parserContext);
        node.accept(noArgExpression, context);
        nodeKind = KIND_USERS;
        lastNode = noArgExpression;
        
        return null;
    }

    @Override
    public Object visit(DeleteStatement node, Object context) {
        // DeleteStatement is handled by TableStatementHandler and reported as KIND_DELETE.
        tableStatementHandler = new TableStatementHandler(parserContext);
        node.accept(tableStatementHandler, context);
        nodeKind = KIND_DELETE;
        lastNode = tableStatementHandler;
        
        return null;
    }

    @Override
    public Object visit(VacuumStatement node, Object context) {
        // Uses the same handler and kind as PairNode3; this visit overwrites pairHandler.
        pairHandler = new PairHandler(parserContext);
        node.accept(pairHandler, context);
        nodeKind = KIND_PAIR;
        lastNode = pairHandler;
        
        return null;
    }

    @Override
    public Object visit(AnalyzeStatement node, Object context) {
        // ANALYZE also ends in PairHandler and KIND_PAIR, replacing any earlier pairHandler.
        pairHandler = new PairHandler(parserContext);
        node.accept(pairHandler, context);
        nodeKind = KIND_PAIR;
        lastNode = pairHandler;
        
        return null;
    }

	@Override
	public Object visit(ClusterClause node, Object context) {
		// ClusterClause is handled by ClusterIndexCommand and reported as KIND_CLUSTER.
		clusterIndexCommand = new ClusterIndexCommand(parserContext);
        node.accept(clusterIndexCommand, context);
        nodeKind = KIND_CLUSTER;
        lastNode = clusterIndexCommand;
        
        return null;
	}

	@Override
	public Object visit(TruncateStatement2 node, Object context) {
		// TruncateStatement2 nodes fill a TruncateStatement handler.
		truncateStatement = new TruncateStatement(parserContext);
        node.accept(truncateStatement, context);
        nodeKind = KIND_TRUNCATE;
        lastNode = truncateStatement;

        return null;
	}

	@Override
	public Object visit(BetweenNode node, Object context) {
		// BetweenNode is the entry point for queries. The QueryStatement is filled first, then
		// exposed as queryStatement, statement and queryBlock before the INTO check.
		queryStatement = new QueryStatement(parserContext);
        node.accept(queryStatement, context);
        nodeKind = KIND_SELECT;
        queryBlock = queryStatement.context;
        statement = queryStatement;
        lastNode = queryStatement;
        // SELECT ... INTO t makes the table t and fills it with the query's rows
        SelectInto into = new SelectInto(parserContext, queryStatement);
        // build receives context cast to String, so this visit needs a String or null context.
        // When build returns true, the statement is reclassified as KIND_INSERT and lastNode
        // becomes the SelectInto, while queryStatement, statement and queryBlock still refer to
        // the query.
        if (into.build(node, (String) context)) {
            nodeKind = KIND_INSERT;
            lastNode = into;
        }
        
        return null;
	}    
	
    /**
     * Tokenizes/parses raw SQL text using generated parser and visitor callbacks.
     */
    private void parseStatement(String q) throws ParseErrorException {
        // Only these two are reset. If no visit fires, getKind returns KIND_UNKNOWN while lastNode
        // still holds the previous statement's handler.
        nodeKind = KIND_UNKNOWN;
        emptyTable = null;
        StringReader r = new StringReader(q);
        // Passes this object as the visitor along with the trimmed text.
        new GeneratedParser(r).setTrace(System.out).parse(this, q);
    }

	/**
	 * Returns null until the first dispatched visit.
	 */
	public ResultSetSource getLastNode() {
		return lastNode;
	}

}
