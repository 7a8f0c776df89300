/*
 * Drops a tablespace in steps that must run in order. Visiting the statement records the name.
 * release looks the tablespace up, checks the session owner and maps each of its cluster nodes to
 * a DROP statement. execute sends those statements to the nodes inside a catalog registry
 * transaction, then runs a TablespaceDropper task. execute and getColumnNames call release
 * themselves when the map is still missing.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Drops the tablespace.
 * If the tablespace is distributed then drops the tablespace on each of its nodes. 
 */
public class DropTablespace extends TraversingVisitor implements ResultSetSource, Executable {
    private Session session;
    private String tablespaceName;
    private ColumnMeta tablespace;
    private HashMap dropStatements = null;

    public DropTablespace(Session session) {
        this.session = session;
    }

    @Override
    public Object visit(DropTablespaceStatement node, Object arg) {
        // The name comes from visit(ColumnName) below, and is null when the name's kind is neither
        // 0 nor 1.
        tablespaceName = (String)node.target.accept(this, arg);
        
        return null;
    }
    
    public ColumnMeta getTablespace() {
    	return tablespace;
    }
    
    public long getPriority() {
        return 1;
    }

    public Collection getColumnNames() {
        // Checked exceptions from release are wrapped in RuntimeException because this method
        // declares none; the returned keys are the cluster nodes.
        if (!isActive())
            try { release(); } catch (RuntimeException e) { throw e; } catch (Exception e) { throw new RuntimeException(e); }
        
        return dropStatements.keySet();
    }
    
    public ColumnSet2 getEmptyResult() {
        return new ColumnSet2(Collections.EMPTY_LIST, Collections.EMPTY_LIST);
    }

	public boolean isActive() {
		return dropStatements != null;
	}

	public void release() throws Exception {
		tablespace = CatalogRegistry.getInstance().findTablespace(tablespaceName);

	    if (tablespace == null)
	    	throw new SqlException("Tablespace \"" + tablespaceName + "\" does not exist");
	    
	    // The tablespace's getSize value is compared with the session owner's id, and a mismatch
	    // refuses the drop.
	    if (tablespace.getSize() != session.getOwner().getId())
	    	throw new SqlException("Only Owner can drop tablespace");
	    
		dropStatements = new HashMap();
		// Each attribute key is a node id: for tablespace ts1 with ids 1 and 3, the map gets "DROP
		// TABLESPACE ts1_1" and "DROP TABLESPACE ts1_3".
		for (Integer id : (Set<Integer>)tablespace.getAttributes().keySet()) {
			ClusterNode node = session.getCatalog().getNode(id);
			String sql = "DROP TABLESPACE " + tablespaceName + "_" + id;
			dropStatements.put(node, sql);
		}

	}

	public Object execute(SessionOps sessionOps) throws Exception {
        if (!isActive())
        	release();

        Task task = new TablespaceDropper(this);
        
		CatalogRegistry registry = CatalogRegistry.getInstance();
		registry.begin();
		
		try {
			task.prepare(session);

			session.process(getColumnNames()).apply(dropStatements, true);
	
			registry.runTask(task);
		} catch (Exception e) {
			// A failure in prepare, in the node statements or in the task rolls back the
			// transaction begun above and is rethrown.
			registry.rollback();
			
			throw e;
		}

		return DropTablespace.RESULT;
	}

	@Override
	public Object visit(ColumnName name, Object arg) {
        String result = null;
        
	    switch (name.node.kind) {
	        case 0:
	            result = ((Token)name.node.value).image;
	            break;
	        case 1:
	            result = ((Token)((LiteralNode)name.node.value).child.token).image;
	            break;
	        default:
	            break;
	    }
	    
	    return result;
	}

	public boolean isReadOnly() {
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getPriority();
	}

	public ColumnSet2 getRows() {
		return getEmptyResult();
	}
}
