/*
 * Handles a DROP INDEX statement in three steps. The visitor methods pull the index name and the
 * optional ON table name from the parse tree. resolve looks up the table and index in the
 * session's schema and enforces the rules for dropping, and execute sends the prepared SQL to the
 * table's nodes with a DropIndexCommand. getTableName, getKeys and getAffectedTables read the
 * resolved table, so they need resolve first; the methods after the divider expose the same
 * operations under other interface names.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class DropIndexStatement extends VisitorBase implements ResultSetSource, Executable {

    private String indexName;

    private String tableName;

    private Session context;

    private Schema catalog;

    private Table table;

    private IndexInfo index;

    private String dropSql;

    public DropIndexStatement(Session context) {
        this.context = context;

        this.catalog = context.getSchema();
    }

    @Override
    public Object visit(RenameColumn node, Object arg) {

        Object result = null;

        node.dropKeyword.accept(this, arg);

        node.indexKeyword.accept(this, arg);

        node.indexName.accept(this, arg);

        // The index name is visited again here to keep its returned string, which the ColumnName
        // visitor below supplies.
        indexName = (String) node.indexName.accept(this, arg);

        node.onClause.accept(this, arg);

        if (node.onClause.isPresent()) {

        	// Element 1 of the ON clause's argument list holds the table reference, whose name a
        	// ColumnReference visitor extracts.
        	NodeWrapper iawrapper = (NodeWrapper) ((ArgList) node.onClause.node).elementAt(1);
            
        	ColumnReference columnRef = new ColumnReference(context);

            iawrapper.accept(columnRef, arg);

            tableName = columnRef.getName();
        }

        return result;
    }

    
    public String getIndexName() {

        return indexName;
    }
    
    public String getTableName() {

        return table.getName();
    }

    public ColumnSet2 getAffectedTables() {

        Vector tables = new Vector();

        Vector secondary = new Vector();

        tables.add(table);

        return new ColumnSet2(tables, secondary);
    }

    public Collection getKeys() {

        // Returns a new list, so changes made to it do not touch the table's own node list.
        return new ArrayList<>(table.getNodes());
    }

    public long getRowCount() {

        return 1;
    }

    public boolean isResolved() {
    	try
	    {
        return index != null;
	    }
	    catch(Throwable e)
	    {
	        throw e;
	    }
    }

    public void resolve() throws Exception
    {
    	try
	    {
        // Without ON, the index is found by name across the whole schema; with ON, only the named
        // table is searched.
        if (tableName == null) {

            IndexLookup lookup = catalog.lookupIndex(indexName);

            if (lookup == null)
                throw new SqlParseException(Messages.INDEX_NOT_FOUND + "( " + indexName + " )", 0, Messages.INDEX_NOT_FOUND_CODE);

            this.table = lookup.table;

            this.index = lookup.index;

        } else {
            table = catalog.getTable(tableName);

            index = table.findIndex(indexName);

            if (index == null)
                throw new SqlParseException(Messages.TABLE_INDEX_NOT_FOUND + "( " + indexName + " )", 0, Messages.TABLE_INDEX_NOT_FOUND_CODE);
        }

        // An index that the parent table holds as the same object under the same key is inherited
        // and cannot be dropped here.
        if(table.getParentTable() != null && table.getParentTable().getIndex(index.key) == index)
		    throw new SqlParseException("Can not drop inherited index");
		    
	    // Only the user with id 0 or the table's owner may drop the index.
	    if (context.getUser().getId() != 0 && table.getOwner() != context.getUser())
		    throw new AccessDeniedException("You are not allowed to drop indexes on table " + tableName);
	
		// A constraint index may be dropped only when it is the primary index.
		if (table.getPrimaryIndex() != index && index.constraint)
		    throw new SqlParseException(Messages.CONSTRAINT_INDEX + "( " + indexName  + " )", 0, Messages.CONSTRAINT_INDEX_CODE);
	
        if (index.type == 1)
            throw new SqlParseException(Messages.UNSUPPORTED_INDEX_TYPE + "( " + indexName + " )", 0, Messages.UNSUPPORTED_INDEX_TYPE_CODE);
	
	    List columns = index.getColumns();

        // An index whose only column is the row-id column gets no SQL, so dropSql stays null for
        // it.
        if (columns.size() != 1 || columns.get(0) != table.getRowIdColumn()) {

            dropSql = "DROP INDEX " + index.name;
        }
	    }
	    catch(Throwable e)
	    {
	        throw e;
	    }
    }

    public Object execute(SessionOps arg) throws Exception {
    	try
	    {
        arg.executeForKey(dropSql, table.getNodes(), new DropIndexCommand(this), context);

        return result;
	    }
	    catch(Throwable e)
	    {
	        throw e;
	    }
    }


    @Override
    public Object visit(ColumnName node, Object arg) {

        String result = null;

        // Choice 0 is a bare token; choice 1 is a literal whose child expression is a token; any
        // other choice returns null.
        switch (node.nodeChoice.which) {

            case 0:

                result = ((TokenNode) (node.nodeChoice.choice)).image;

                break;

            case 1:

                result = ((TokenNode) ((LiteralNode) node.nodeChoice.choice).child.expression).image;

                break;

            default:
                break;
        }

        return result;
    }
    
    public boolean isSchemaChange()
	{
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public Collection getColumnNames() {
		return getKeys();
	}

	/**
	 * These delegate one to one: getCount to getRowCount, getRows to getAffectedTables, isActive
	 * to isResolved and release to resolve.
	 */
	public long getCount() {
		return getRowCount();
	}

	public ColumnSet2 getRows() {
		return getAffectedTables();
	}

	public boolean isActive() {
		return isResolved();
	}

	public void release() throws Exception {
		resolve();
	}
}
