/*
 * Runs DROP VIEW. Visiting the parsed statement resolves the view name, release checks that the
 * user may drop that view, and execute runs a ViewDropper inside a local transaction that is
 * rolled back if it fails. Calls must follow that order, since release and the dropper both depend
 * on the name set by visit.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DropViewHandler extends VisitorBase 
                implements ResultSetSource, Executable
{

	private Session database;

	public DropViewHandler(Session database) 
    {
        this.database = database;
    }

	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}

	private String userName = null;

    @Override
    public Object visit(DropViewStatement s, Object resultSet)
    {
        Object result = null;
    
		// resolve the user name
		ColumnReference q2=new ColumnReference(database);
		s.viewName.accept(q2, resultSet);
		// The name resolved from s.viewName is kept in userName, which both getViewRef and
		// getUserName return.
		userName=q2.getResolvedName();
        
        return result;
    }

	/** The view's name, as ViewDropper reads it. */
	public String getViewRef() {
		return userName;
	}

	public long getVersion() {
		return 1L;
	}

	public ColumnSet2 getGraph() {
		return new ColumnSet2(
			Collections.EMPTY_LIST, Collections.EMPTY_LIST);
	}
	
    public Collection getColumnNames()
    {
        return new ArrayList(Collections.EMPTY_LIST);
    }

        private boolean dropped = false;
    
        public boolean isActive() {
        return dropped;
    }
    
    public void release() throws Exception
    {
        // Only role 0 or the view's owner may drop it. The check is skipped once it has passed,
        // because dropped is then true.
        if (!isActive()) {
        	View view = database.getDatabaseSession().findView(userName);
        	// A user with a role other than 0 is refused unless the view exists and has an owner
        	// whose id equals the user's own, so a missing view is reported as access denied
        	// rather than as absent.
        	if (database.getUser().getRole() != 0 && (view == null || view.getOwner() == null || view.getOwner().getId() != database.getUser().getId())) {
                throw new AccessDeniedException(
                    "Only DBA can drop users");
            }
            dropped = true;
        }
    }
    
    public Object execute(SessionOps session) throws Exception
    {

        if (!isActive()) {
            release();
        }
        ViewDropper command = new ViewDropper(this);

        Database db = Database.getInstance();
        // begin local transaction
        db.begin();
        // A failure in either step rolls back the transaction and rethrows the original exception.
        try {
            command.run(database);
        	db.execute(command);
    	} catch (Exception e) {
    		db.rollback();
    		throw e;
		}
                
        return ZERO;
    }

	public boolean isReadOnly() {
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getVersion();
	}

	public ColumnSet2 getRows() {
		return getGraph();
	}
}
