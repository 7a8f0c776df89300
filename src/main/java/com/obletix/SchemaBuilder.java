/*
 * Brings new nodes into the database and rebuilds its user tables there. The constructor walks the
 * session's persistent, non-system tables, registering one InsertFromSelectCommand per table with
 * parents ahead of children, and writes DDL text for primary keys, indexes, foreign keys and check
 * constraints. execute brings the nodes up, runs the table commands in that order, sends the DDL
 * to the added nodes and records them through a NodeInserter in a local transaction.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adds nodes to the database and recreates the tables, indexes and
 * constraints on them.
 */
public class SchemaBuilder implements ResultSetSource, Executable {

    private boolean initialized = false;
	// nodes to add
	private Collection nodes;
    private Session database;
    private Collection nodeEntries;
    private Collection nodeSet;
    private ColumnSet2 graph;

    private Collection indexStatements;
    private Collection foreignKeyStatements;
    private Collection checkStatements;
	
	/**
	 * Leaves nodeEntries and the statement lists null, so getColumnNames, release, getGraph and
	 * execute need the two-argument constructor.
	 */
	public SchemaBuilder(Session database) {
		this.database = database;
	}
	
    public SchemaBuilder(Collection nodes, Session database) {
        this(database);   	
        // nodes must be set before addTableConstraints runs, because every InsertFromSelectCommand
        // is built with it.
        this.nodes = nodes;
        DatabaseSession graph = database.getDatabaseSession();
        // Keyed by table name, this LinkedHashMap keeps registration order, so values(), kept as
        // nodeEntries, lists each table once and after its parent.
        Map map = new LinkedHashMap();

        this.indexStatements = new LinkedList();
        this.foreignKeyStatements = new LinkedList();
        this.checkStatements = new LinkedList();

        for (Iterator i = graph.getTables().iterator(); i.hasNext(); ) {
        	TableDescriptor table1 = (TableDescriptor)i.next();

        	if (table1.isSystemTable() || !table1.isPersistent()) {
            	continue;
        	}

        	addTableConstraints(table1, map);
        		
        }
        this.nodeEntries = map.values();
    }
    
    /* Registers the table (after its parent table) and collects the DDL
     * for its indexes, foreign keys and check constraints.
     */
    private void addTableConstraints(TableDescriptor table1, Map map) {
    	// A table that is already registered returns at once, so a parent reached from several
    	// children is added only once.
    	if (map.containsKey(table1.getName())) return;
    	
    	// Recursing on the parent first puts it ahead of this table in the map; for a child c of
    	// parent p the order is p, c even when c is met first.
    	if (table1.getParentTable() != null) {
            addTableConstraints(table1.getParentTable(), map);
    	}
    	
        map.put(table1.getName(), 
            new InsertFromSelectCommand(table1, nodes, database));
        
    	for (Iterator itor = table1.getIndexes().iterator(); itor.hasNext(); ) {
    		IndexInfo index = (IndexInfo)itor.next();
    		// Indexes whose table is another descriptor (compared by identity) are left for that
    		// table's own pass.
    		if (index.table != table1) continue;
    		
    		String kind = "";
    		
    		switch (index.type) {
    		// A primary key is written from a template instead of CREATE INDEX; with columns a and
    		// b, col_list is "a, b" once the trailing ", " is cut. With alterTableForPrimaryKey
    		// set, the text is prefixed by ALTER TABLE and the table name, and continue skips the
    		// index text below.
    		case 'P':
    			{
    				StringBuffer sb = new StringBuffer();
    				for (Iterator i2 = index.getColumns().iterator(); i2.hasNext(); ) {
    					ColumnInfo4 colInfo = (ColumnInfo4)i2.next();
    					sb.append(colInfo.column.getName());
    					sb.append(", ");
    				}
                    sb.setLength(sb.length() - 2);
    				Map macro = new HashMap();
    				macro.put("table", table1.getName());
					macro.put("col_list", sb.toString());
    				macro.put("constr_name", index.name);
    				if (SqlDialect.alterTableForPrimaryKey) {
    			    	indexStatements.add("ALTER TABLE " + table1.getName() + " "
    							+ TextUtil.substitute(SqlDialect.PRIMARY_KEY_TEMPLATE, macro));
    				} else {
    			    	indexStatements.add(
    			    			TextUtil.substitute(SqlDialect.PRIMARY_KEY_TEMPLATE, macro));
    				}
    				continue;
    			}
    			
    		// Type 'U' adds UNIQUE; every other type except 'P' produces a plain CREATE INDEX.
    		case 'U':
    			kind = "UNIQUE ";
    			break;
    		}
    		
    		StringBuffer sb = new StringBuffer("CREATE ");

    		sb.append(kind).append("INDEX ");
    		sb.append(index.name);
    		sb.append(" ON ").append(table1.getName());
    		sb.append(" (");
    		for (Iterator i2 = index.getColumns().iterator(); i2.hasNext(); ) {
    			ColumnInfo4 colInfo = (ColumnInfo4)i2.next();
    			sb.append(colInfo.column.getName());
    			
    			if (SqlDialect.sortedIndexColumns) {
    				// With sortedIndexColumns set, flags 0 gives ASC and any other value DESC, for
    				// example CREATE UNIQUE INDEX ix ON t (a ASC, b DESC).
    				sb.append(colInfo.flags == 0 ? 
    					" ASC" : " DESC");
    			}
    			
				sb.append(", ");    			
    		}
    		sb.setLength(sb.length() - 2);
    		sb.append(")");
    		indexStatements.add(sb.toString());
    		
    	}

    	for (Iterator itor = table1.getForeignKeys().iterator(); itor.hasNext(); ) {
    		ForeignKeyDef fkInfo = 
    			(ForeignKeyDef)itor.next();
    		if (fkInfo.isDisabled()) continue;
    		
    		TableDescriptor refTable = table1.getSchema()
    			.findTableById(fkInfo.getReferencedTableId());
    		ConstraintInfo info = fkInfo.getConstraintInfo();
    		
    		StringBuffer sb1 = new StringBuffer();
    		StringBuffer sb2 = new StringBuffer();
    		// Each pair maps a column of this table (primaryType) to one of the referenced table
    		// (secondaryType); both lists keep pair order, so col_list and col_map_list line up
    		// position by position.
    		for (Iterator itor2 = fkInfo.getColumnPairs().iterator(); itor2.hasNext(); ) {
    			TypeLookup pair = (TypeLookup)itor2.next();
    			ColumnDef column = table1.getColumn(pair.primaryType); 
    			ColumnDef refColumn = refTable.getColumn(pair.secondaryType);
   				sb1.append(column.getName()).append(", ");
   				sb2.append(refColumn.getName()).append(", ");
    		}
    		sb1.setLength(sb1.length() - 2);
    		sb2.setLength(sb2.length() - 2);
    		
    		Map macro = new HashMap();
    		macro.put("table", table1.getName());
    		macro.put("reftable", refTable.getName());
    		macro.put("constr_name", info.getConstraintName());
    		macro.put("col_list", sb1.toString());
    		macro.put("col_map_list", sb2.toString());
    		if (SqlDialect.alterTableForForeignKey) {
    			foreignKeyStatements.add("ALTER TABLE " + table1.getName() + " "
						+ TextUtil.substitute(SqlDialect.FOREIGN_KEY_TEMPLATE, 
    					macro));
    		} else {
		    	foreignKeyStatements.add(
		    			TextUtil.substitute(SqlDialect.FOREIGN_KEY_TEMPLATE, 
    					macro));
    		}
    		
    	}
    	
		for (Iterator itor = table1.getCheckConstraints().iterator(); 
				itor.hasNext(); ) {
			CheckDef ci1 = (CheckDef)itor.next();
			
			StringBuffer sb = new StringBuffer("ALTER TABLE ");
			sb.append(table1.getName());
			sb.append(" ADD");
			// The constraint name comes from the check's column; a null or blank name gives an
			// unnamed constraint such as ALTER TABLE t ADD CHECK (expr).
			String constraintName = ci1.getColumn().getConstraintName(); 
			if (constraintName != null &&
				constraintName.trim().length() > 0) {
				sb.append(" CONSTRAINT ").append(constraintName);
			}
			sb.append(" CHECK (").append(ci1.getName()).append(")");
				
			checkStatements.add(sb.toString());
		}

    }

	public Collection getColumnNames() {
		// Built once and cached as the union of every table command's column names, in command
		// order, with duplicates dropped by the set.
		if (nodeSet == null) {
			nodeSet = new LinkedHashSet();
			for (Iterator i = nodeEntries.iterator(); i.hasNext(); ) {
				InsertFromSelectCommand insert = (InsertFromSelectCommand)i.next();
				nodeSet.addAll(insert.getColumnNames());
			}
		}
		return nodeSet;
	}

    public boolean isActive() {
        return initialized;
    }

    public void release() throws Exception {
        try {
        	// The role check runs only until release has succeeded once, but every call prepares
        	// each table command again.
        	if (!this.initialized) {
                if (database.getUser().getRole() != 0) {
                    throw new AccessDeniedException(
                        "Only DBA can add nodes to database");
                }
	        }
        	
        	// prepare every table command
        	for (Iterator i = nodeEntries.iterator(); i.hasNext(); ) {
        		InsertFromSelectCommand q = (InsertFromSelectCommand)i.next();
        		q.prepare();
        	}
        	this.initialized = true;
        } finally {
        }
    }
    
	public long getVersion() {
		return 1L; 
	}

    public boolean isReadOnly() {
        return false;
    }

    public ColumnSet2 getGraph() {
        // Lazily merges the privileges reported by each table command into one ColumnSet2,
        // starting from empty sets, and caches the result.
        if (graph == null) {
            graph = new ColumnSet2(Collections.EMPTY_SET, 
                Collections.EMPTY_SET);
        	for (Iterator itor = nodeEntries.iterator(); itor.hasNext(); ) {
        		InsertFromSelectCommand insert = 
                    (InsertFromSelectCommand)itor.next();
                graph.merge(insert.getPrivileges());
        	}
        }
        return graph;
    }
    
	public Object execute(SessionOps session) throws Exception {
        try {

            if (!isActive()) {
                release();
            }
            
            // The session returns the nodes it added; only those receive the DDL below, and only
            // those are removed if startup or registration fails.
            Collection addedNodes = database.getDatabaseSession().addNodes(nodes);
            CoordinatorAgent.getInstance().nodeConnected(database
                .getDatabaseSession());
            // If the session is not ready within the 60000 passed to waitUntilReady, the
            // coordinator is sent the added nodes, the session removes them and the statement
            // fails.
            if (!database.getDatabaseSession().waitUntilReady(60000L)) {
                // failed to bring nodes up...
                CoordinatorAgent.getInstance().sendDatabases(addedNodes);
                database.getDatabaseSession().removeNodes(addedNodes);
                throw new SqlException("Failed to bring new nodes up");
            }

            
        	for (Iterator itor = nodeEntries.iterator(); itor.hasNext(); ) {
        		InsertFromSelectCommand command = 
        		    (InsertFromSelectCommand)itor.next();
        		command.execute(session);
        	}
        	
            // Index and primary key DDL is sent before foreign keys, which in SQL refer to a key
            // on the referenced table, and check constraints come last.
            for (Iterator itor = indexStatements.iterator(); itor.hasNext(); ) {
            	String ddl = (String)itor.next();
            	session.countMatches(ddl, addedNodes, database);
            }
            
            for (Iterator itor = foreignKeyStatements.iterator(); itor.hasNext(); ) {
            	String ddl = (String)itor.next();
            	session.countMatches(ddl, addedNodes, database);
            }
            
            for (Iterator itor = checkStatements.iterator(); itor.hasNext(); ) {
            	String ddl = (String)itor.next();
            	session.countMatches(ddl, addedNodes, database);
            }
            
            Database db = Database.getInstance();
            NodeInserter command;
            command = new NodeInserter(addedNodes);

            // begin local transaction
            db.begin();
            // A failure here undoes the node addition in the same way as a startup timeout, then
            // rolls back the local transaction before rethrowing.
            try {
            	command.prepare(database);
                db.execute(command);
            } catch (Exception e) {
                CoordinatorAgent.getInstance().sendDatabases(addedNodes);
                database.getDatabaseSession().removeNodes(addedNodes);
                db.rollback();
                throw e;
            }
        } finally {
        }
		return CODE_502;
	}

    

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getVersion();
	}

	public ColumnSet2 getRows() {
		return getGraph();
	}
}
