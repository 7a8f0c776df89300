/*
 * Task that adds one column to a table. prepare records the session and asks SchemaUpdater to add
 * the statement's column definition to the resolved table, sized by the table storage's page size.
 * run then commits that table's storage.
 */
package com.obletix;

import java.util.Vector;

public class ConnectionHandler implements Task
{
    private Session connection;
    private DatabaseSession node;
    private AddColumnStatement config;
    public boolean running;

    public ConnectionHandler( AddColumnStatement config )
    {
        this.config = config;
    }

    public void prepare( Session connection ) throws Exception
    {
        this.connection = connection;
        
        node = connection.getDatabase();
        
        // SchemaUpdater takes a list of columns, so the single definition is wrapped in a
        // one-element Vector.
        Vector columns = new Vector();
        columns.addElement( config.getColumnDef() );

        int pageSize = config.getTable().getStorage().getPageSize();
        SchemaUpdater.addColumns( SchemaUpdater.resolve( node, config.getTable().getName() ), columns, pageSize );
    }

    public void run() throws Exception
    {
    	StorageManager dbStorage = config.getTable().getStorage();
    	dbStorage.commit();
    }
    
}
