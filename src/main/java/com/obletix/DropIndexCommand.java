package com.obletix;

/**
 * This class executes 'drop index' command.
 * 
 *
 */
public class DropIndexCommand implements Task {

    /**
     * The database session of this command.
     */
    private DatabaseSession session;
    
    /**
     * The statement.
     */
    private DropIndexStatement target;
    
    /**
     * Creates an instance of this class.
     *
     * @param s The statement.
     */
    public DropIndexCommand(final DropIndexStatement s) {
        target = s;
    }

    /**
     * Prepares this command for execution.
     * @param   s   The session.
     * @exception Exception     If some exceptional problem occured.
     */
    public void prepare(Session s) throws Exception {
        // The session must be stored here, because run uses it later.
        this.session = s.getDatabaseSession();
        // Throws if the table or the index is missing; nothing has been changed before this point.
        IndexInfo constr = this.session.getTable(target.getTableName()).getIndex(
                target.getIndexName());
        
        // Remove index record from the database.
        final String stat = "delete from XSYSCONSTRAINTS where idxid = "
                                          + constr.indexId;
        // The catalog row is deleted before the index is unregistered, so a failure here leaves
        // the registry untouched.
        CatalogRegistry.getInstance().executeUpdate(stat);
                                                          
        // Once this has run, prepare has changed catalog state even if run is never called.
        IndexRegistry.unregister(constr.indexId);
    }

    /**
     * Executes this command.
     */
    public void run() throws Exception {
        // Requires prepare to have run first, so that session is set and the catalog no longer
        // holds the index.
        this.session.getTable(target.getTableName()).reloadIndexes();
    }

}
