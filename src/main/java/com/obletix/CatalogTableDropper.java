/*
 * Drops a table in two calls: prepare deletes its catalog rows, then run removes the table
 * objects. prepare stores the session, finds the table by the request's name and issues DELETE
 * statements keyed on its numeric id. These clear foreign keys, index keys, references, checks,
 * constraints, indexes and columns, then the table's metadata and privileges, and the XSYSTABLES
 * row last. run locks the schema that prepare stored, drops each table the request lists and
 * removes the named table from the catalog and the schema.
 */
package com.obletix;

import java.util.Collection;

public class CatalogTableDropper implements Task
{
    private Session table;
    private Schema connection;
    private CatalogRequest request;

    public CatalogTableDropper(CatalogRequest request)
    {
        this.request = request;
    }

    public void prepare(Session table) throws Exception
    {
        this.table = table;

        deleteCatalogRows(table.getSchema(), request.getTableName());
    }

    public void deleteCatalogRows(Schema connection, String tableName) throws Exception
    {
        this.connection = connection;
        // Find tableid

        Table td = connection.getTable(tableName);
        // The numeric id is pasted into the text of every DELETE below, so each statement is keyed
        // on it.
        int tableid = td.getTableId();

        // delete all matching rows from sysforeignkeys

        String stmt = "delete from XSYSFOREIGNKEYS where refid in ( select refid from XSYSREFERENCES where constid in ( select constid FROM xsysconstraints  where tableid = " + tableid + "))";
        // Foreign-key rows are reached through references and constraints, so they must go before
        // those rows are deleted below.
        CatalogRegistry.getDatabase().executeUpdate(stmt);

        // This delete gets the index keys . 

        stmt = "delete from XSYSINDEXKEYS where idxid in (select idxid from XSYSINDEXES where tableid = " + tableid + ")";
        // Index keys are found through XSYSINDEXES, so they are deleted before the index rows
        // further down.
        CatalogRegistry.getDatabase().executeUpdate(stmt);

        // Delete references
        stmt = "delete from XSYSREFERENCES where constid in (SELECT Constid FROM xsysconstraints  where tableid = " + tableid + ")";
        // References are selected through constraints, so they go before the constraints delete.
        CatalogRegistry.getDatabase().executeUpdate(stmt);

        // Only checks of constraints whose consttype is 'C' are removed here.
        stmt = "delete from XSYSCHECKS where constid in (SELECT constid FROM xsysconstraints where consttype = 'C' and tableid = " + tableid + ")";
        CatalogRegistry.getDatabase().executeUpdate(stmt);

        stmt = "delete from XSYSCONSTRAINTS where tableid = " + tableid;
        CatalogRegistry.getDatabase().executeUpdate(stmt);

        //Delete indexes.. 
        stmt = "delete from XSYSINDEXES where tableid = " + tableid;
        CatalogRegistry.getDatabase().executeUpdate(stmt);

        //Delete columns
        stmt = "delete from XSYSCOLUMNS where tableid = " + tableid;
        CatalogRegistry.getDatabase().executeUpdate(stmt);


        // Drop the table's constraints
        td.getMetaData().drop(CatalogRegistry.getDatabase(), (TableDescriptor) td);
        //Delete privileges for table
        stmt = "delete from XSYSTABPRIVS where tableid = " + tableid;
        CatalogRegistry.getDatabase().executeUpdate(stmt);
        // Delete table
        stmt = "delete from XSYSTABLES where tableid =" + tableid;
        CatalogRegistry.getDatabase().executeUpdate(stmt);

    }

    public void run() throws Exception
    {
        // connection is the schema stored by deleteCatalogRows, so prepare must run first;
        // otherwise synchronizing on null throws NullPointerException.
        synchronized (connection)
        {
            for (Table d : (Collection<Table>) request.getTables())
            {
                d.drop();
            }
            // Holds the schema's own lock inside the schema monitor, in that order, while the
            // catalog entry is removed by name before removeTable below.
            synchronized (connection.getLock())
            {
                connection.getCatalog().remove(connection.getTable(request.getTableName()), table);
            }
            connection.removeTable(request.getTableName());
        }
    }

}
