/*
 * Handles CREATE VIEW in two phases. Visiting the parsed CreateViewNode binds the view's SELECT,
 * names its output columns, records the SQL text and collects the table columns the view depends
 * on. execute then checks rights and duplicates through release and runs a CreateViewCommand,
 * which is given this object, inside a local transaction. Because name, columns, labels, SQL and
 * dependencies are instance state set by visit, visit must run before release or execute.
 */
package com.obletix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * DDL-executing command implements CREATE VIEW SQL statement
 */
public class CreateViewStatement extends VisitorBase
                implements ResultSetSource, Executable 
{

	private Session database;
    private DatabaseSession graph;
    private SessionContext planner;
    /**
     * Set from the name's mode in visit: mode 1 lets an existing view of the same name be replaced
     * and mode 0 does not; any other mode keeps the previous value.
     */
    private boolean replace = false;

	public boolean isReadOnly() {
		return true;
	}
    private ParseContext selectStatement = null;
    
    private String viewSql;
    
    private String viewName;
    private Vector columnNames = new Vector();
    private Vector columnLabels = new Vector();
    
    private Vector dependencies = new Vector();
    /**
     * Static, so generated names are numbered across all instances: the first unnamed expression
     * becomes VIEW_EXPRESSION1, the next VIEW_EXPRESSION2, and so on.
     */
    private static int counter = 0;
	private boolean initialized = false;

    public CreateViewStatement( Session database) 
    {
        this.database = database;
        this.graph = database.getDatabaseSession();
        this.planner= new SessionContext( 3,
                       this,
                       new ExpressionStack(),
                                                            database);
    }
    
	public ColumnSet2 getGraph() {
		Vector v1 = new Vector();
		Vector v2 = new Vector();
		return new ColumnSet2(v1, v2);
	}

	public Collection getColumnNames() {
		return new HashSet();
    }
	
	public long getVersion() {
		return 10000000000L;
	}
    
    public void release() throws Exception
    {
		// viewName is set in visit, so calling release first throws a NullPointerException here;
		// the lowercased name is the one checked for duplicates and later returned by getViewName.
		viewName = viewName.toLowerCase();
	    try {
	    	if (database.getUser().getRole() == 2) {
                throw new AccessDeniedException(
                    "You are not allowed to create tables");
            }
            database.getDatabaseSession();
	        // An existing view blocks creation only when the statement did not ask for
	        // replacement.
	        if (graph.containsView(viewName) && !replace) {
	            throw new SqlException("Duplicate View Name :(" + viewName + ")");
	        }
			initialized= true;
		} finally {
		}
    }
    
    public boolean isActive() {
        return initialized;
    }
    
    public Object execute( SessionOps session) throws Exception
    {
    	try {

            if (!isActive()) {
                release();
            }
            CreateViewCommand command = new CreateViewCommand(this);
            
            Database db = Database.getInstance();
            // begin local transaction
            db.begin();
			
            try {
            	// The command runs against the database session first and is then handed to the
            	// database; an exception from either step rolls back and propagates.
            	command.run(graph);
            	db.execute(command);
	    	} catch (Exception e) {
	    		db.rollback();
	    		throw e;
			}
		} finally {
		}
        
		return ZERO;
    }  
    

    @Override
    public Object visit(CreateViewNode s, Object resultSet)
    {

        Object result = null;
	    
	    switch (s.name.mode) {
	    case 0:
	    	replace = false;
	    	break;
	    case 1:
	    	replace = true;
	    	break;
	    }
	    		
		s.viewKeyword.accept(this, resultSet);
		
		// resolve the view name
		ColumnReference q2=new ColumnReference(database);
		s.columns.accept(q2, resultSet);
		viewName=q2.getResolvedName();
	    
		ContextVisitor qv = new ContextVisitor(planner);

		selectStatement = new ParseContext(planner);
   	    // Binds the view's SELECT into selectStatement, whose select list and source tables the
   	    // following steps read.
   	    s.select.accept(qv, selectStatement);
   	    // the ORDER BY, which describe() writes, is collected and bound as a query's (QueryStatement)
   	    OrderItem order = new OrderItem(planner);
   	    s.select.low.accept(order, selectStatement);
   	    selectStatement.setOrderBy(order.specs);
   	    Vector sortItems = new Vector();
   	    for (int i = 0; i < order.specs.size(); i++)
   	        sortItems.add(((SortOrder) order.specs.elementAt(i)).source);
   	    // The sort sources go through the same two resolution calls, with the query's source
   	    // tables and select list, before describe writes the SQL.
   	    ContextVisitor.resolveSelectList(sortItems, selectStatement.sourceTables, graph, planner);
   	    ContextVisitor.completeColumnList(sortItems, selectStatement.sourceTables, selectStatement.selectList, 4, planner.getHandler(), graph);
		
   	    for (int i = 0; i < selectStatement.selectList.size(); i++) {
   	    	// An unnamed select-list entry of opType 4 takes its column's own name, and any other
   	    	// unnamed entry gets a generated one; with counter at 2 that is VIEW_EXPRESSION3,
   	    	// since the counter is incremented before use. Named entries are left as they are.
   	    	if ((((ValueDescriptor)selectStatement.selectList.elementAt(i)).columnName == null)
   	    		|| (((ValueDescriptor)selectStatement.selectList.elementAt(i)).columnName.equals("")) ) {
           	    	
   	        if (((ValueDescriptor)selectStatement.selectList.elementAt(i)).opType != 4) {
   	        	
                   ((ValueDescriptor)selectStatement.selectList.elementAt(i)).columnName = 
                       "VIEW_EXPRESSION" + ++counter;
   	        }
   	        else ((ValueDescriptor)selectStatement.selectList.elementAt(i)).columnName = 
   	        	((ValueDescriptor)selectStatement.selectList.elementAt(i)).column.name;
           }
   	        
   	        // columnNames and columnLabels stay parallel to the select list, one name and one
   	        // valueType per entry, in select order.
   	        columnNames.add(((ValueDescriptor)selectStatement.selectList.elementAt(i)).columnName);
   	        columnLabels.add(((ValueDescriptor)selectStatement.selectList.elementAt(i)).valueType);
       }
         
                
		if (s.query.isPresent()) {
			ColumnNameCollector collector = new ColumnNameCollector();
			s.query.accept(collector, null);
			// More explicit names than query columns is an error, while fewer is allowed and the
			// remaining columns keep their derived names; SELECT a, b+1 with names (x) gives
			// columnNames [x, VIEW_EXPRESSIONn].
			if (selectStatement.selectList.size() < collector.getNames().size()) {
				throw new SqlException("CREATE VIEW specifies more column names than columns");
			}
			// Each select-list entry takes the derived name held in columnNames before that slot
			// is overwritten with the explicit name.
			for (int i = 0; i < collector.getNames().size(); i++) {
				((ValueDescriptor)selectStatement.selectList.elementAt(i)).columnName = (String)columnNames.elementAt(i);
				columnNames.set(i, collector.getNames().get(i));
			}
		}
    
        // Built only after column naming and ORDER BY binding, both of which change
        // selectStatement.
        viewSql = selectStatement.describe();

        try {
        	// collectDependencies signals a view in the FROM list by throwing ClassCastException,
        	// which is turned here into the SQL error.
        	dependencies =  collectDependencies(selectStatement);
        } catch (ClassCastException e) {
        	throw new SqlException("Error: cannot create a view of a view.");
		}

        return result;
    }

    /**
     * Returns the table columns the query reads, recursing into order nodes and derived tables.
     * Any FROM entry that is a view aborts with ClassCastException. Select-list, filter and WHERE
     * terms add the columns they reference, and a FROM entry of kind 2 adds every column of its
     * table, so the same column can appear more than once.
     */
    private Vector collectDependencies(ParseContext ss)
    throws ClassCastException{
        Vector deps = new Vector();
        
        // a view of the FROM list is read as a derived table (FromListVisitor), not cast to a table
        for (Iterator itor = ss.fromClause.iterator(); itor.hasNext(); )
            if (graph.isView(((SourceRef)itor.next()).getTableName()))
                throw new ClassCastException();

        if (ss.orderNodes != null && ss.orderNodes.size() > 0) {
        	for (int i = 0; i < ss.orderNodes.size(); i++) {
        		deps.addAll(collectDependencies((ParseContext)ss.orderNodes.elementAt(i)));
        	}
        }
        
        deps.addAll(collectColumnDependencies(ss.selectList));
        
		Vector v1 = new Vector();
        Vector conditionPred;
        
        if (ss.getFilter() != null) {
            // The filter is split into its terms with collectTerms at kind 4, and the term of each
            // piece is scanned for column references.
            conditionPred = ConditionNode.collectTerms(ss.getFilter(), 4);
            for (Iterator itor = conditionPred.iterator(); itor.hasNext(); ) {
                ConditionNode cnd = (ConditionNode)itor.next();
                v1.add(cnd.term);
            }
            deps.addAll(collectColumnDependencies(v1));
        }
        
        v1 = new Vector();
        for (Iterator itor = ss.whereList.iterator(); itor.hasNext(); ) {
            ConditionNode cn = (ConditionNode)itor.next();
            conditionPred = ConditionNode.collectTerms(cn, 4);
            for (Iterator itor2 = conditionPred.iterator(); itor2.hasNext();) {
                ConditionNode cnd = (ConditionNode)itor2.next();
                v1.add(cnd.term);
            }    
            deps.addAll(collectColumnDependencies(v1));

        }
        for (Iterator itor = ss.fromClause.iterator(); itor.hasNext(); ) {
            SourceRef ref = (SourceRef)itor.next();
            // A FROM entry of kind 2 makes the view depend on all of its table's columns, not only
            // on those the query names.
            if (ref.kind == 2) {
                deps.addAll(database.getDatabaseSession().findTable(
                    ref.getTableName()).getColumns());
            }
            // a derived table depends on the tables of its query
            if (ref.derivedQuery != null)
                deps.addAll(collectDependencies(ref.derivedQuery));
        }

        return deps;
    }
    
    /**
     * For each descriptor, collectMatching at kind 4 yields nested descriptors, and each one is
     * looked up as a column of its table through the session. Columns of derived tables are
     * skipped, because their dependencies come from the derived query instead.
     */
    private Vector collectColumnDependencies(Vector colPredes) {
        Vector v1 = new Vector();
        
        Collection cv1;
        for (Iterator itor = colPredes.iterator(); itor.hasNext(); ) {
            ValueDescriptor vp1 = (ValueDescriptor)itor.next();
            cv1 = vp1.collectMatching(vp1, 4);
            for (Iterator itor2 = cv1.iterator(); itor2.hasNext(); ) {
                ValueDescriptor vp2 = (ValueDescriptor)itor2.next();
                // a derived table's column: its tables are those of the derived query
                if (vp2.column.source != null && vp2.column.source.derivedQuery != null)
                    continue;
                v1.add(database.getDatabaseSession().findTable(
                    vp2.column.getTableName()).findColumn(
                        vp2.column.name)                        
                );
            }
        }
        
        return v1;
    }
    
    public String getSql()
    {
        return viewSql;
    }
	/**
	 * @param viewSql The viewSql to set.
	 */
	public void setSql(String viewSql) {
		this.viewSql = viewSql;
	}
	
	/**
	 * @return Returns the viewName.
	 */
	public String getViewName() {
		return viewName;
	}
	/**
	 * @param viewName The viewName to set.
	 */
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	/**
	 * @return Returns the columnNames.
	 */
	public Vector getColumnNames2() {
		return columnNames;
	}
	/**
	 * @return Returns the columnLabels.
	 */
	
	public Vector getColumnLabels() {
		return columnLabels;
	}
	/**
	 * @param columnLabels The columnLabels to set.
	 */
	public void setColumnLabels(Vector columnLabels) {
		this.columnLabels = columnLabels;
	}

	
	/** The user who creates the view, its owner. */
	public User getOwner() {
		// Reads the current session user at call time rather than a value captured when the
		// statement was built.
		return database.getUser();
	}

	public Vector getDependencies() {
		return dependencies;
	}
	/**
	 * @param dependencies The dependencies to set.
	 */
	public void setDependencies(Vector dependencies) {
		this.dependencies = dependencies;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getVersion();
	}

	public ColumnSet2 getRows() {
		return getGraph();
	}
}
