/*
 * Runs a CLUSTER command against the session's database, either for one named table or for every
 * table that already records a cluster index. A visitor pass over the ClusterClause fills in the
 * table and index names, release() turns them into the CLUSTER text, and execute() adds that text
 * to a batch and writes the chosen index name back to XSYSTABLES and to the in-memory table. The
 * interface methods at the end only forward to the command's own methods, so release() must run
 * before execute() for a named table to get its full command text.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ClusterIndexCommand extends TraversingVisitor implements ResultSetSource, Loadable, Executable
{
    private Session session;
    private String tableName;
    private String indexName;
    /**
     * Null until prepareClusterSpec runs; then either the bare "CLUSTER" or, for a named table,
     * text such as "CLUSTER idx ON orders".
     */
    private String clusterSpec ;

    public ClusterIndexCommand( Session s )
    {
        session = s;
    }
    public Collection getColumnNames()
    {
        // Copies the catalog's names into a new ArrayList; executeCluster casts the result to List
        // and hands it to createBatch.
        return new ArrayList( session.getCatalog().getNames() );
    }
    public long getOrder()
    {
        return 1;
    }
    public ColumnSet2 newResult()
    {
        return new ColumnSet2( Collections.EMPTY_LIST, Collections.EMPTY_LIST );
    }
    // cluster table command is supposed to happen in each node.
    public Object executeCluster( SessionOps ops ) throws Exception
    {
        Object val = null;
        List columns = (List)getColumnNames();
        Batch batch = session.createBatch( columns );
        if( tableName!=null )
        {
            Schema database = CatalogRegistry.getInstance().getDatabase( session.getDatabaseName() );
            Table table = database.findTable(tableName.trim());
            // A named table is reclustered with clusterSpec as its command text and the parsed
            // index name, so clusterSpec should already be prepared.
            clusterTable( table, table.getKeyColumns(), batch, clusterSpec, indexName );
        }
        else
        {
            Schema database = CatalogRegistry.getInstance().getDatabase(session.getDatabaseName());
            Enumeration tables = Collections.enumeration(database.getTables());
            while(tables.hasMoreElements())
            {
                Table table = (Table)tables.nextElement();
                // With a node size of zero every table that records a cluster index qualifies;
                // otherwise only tables owned by this session's node do, and tables with no
                // recorded index are skipped.
                if(
                    (session.getNode().getSize() == 0 || session.getNode()==table.getNode()) &&
                    table.getClusterIndexName() != null
                )
                {
                    // Rebuilds the command from the catalog, e.g. index idx on table orders gives
                    // "CLUSTER idx ON orders".
                    String sql = "CLUSTER " +  table.getClusterIndexName() + " ON "  + table.getTableName();
                    clusterTable( table, table.getKeyColumns(), batch, sql, table.getClusterIndexName() );

                }
            }
        }
        return result;
    }
    public void clusterTable( Table table, Collection keys, Batch batch, String sql, String indexName )
    {
        // Queues the command with the table's key columns on the shared batch before the catalog
        // is updated.
        batch.add( sql , keys, true );
        // Doubles single quotes so the name fits inside the quoted SQL literal, e.g. a'b becomes
        // a''b.
        String escapedIndexName = indexName == null ? null : indexName.replace( "'", "''" );
        String updateIndexSql = "update XSYSTABLES set clusteridx = '" + escapedIndexName + "' where tableid = " + table.getTableId();
        // The in-memory table and the XSYSTABLES row both get the new name, so a later run without
        // a table name picks it up.
        table.setClusterIndexName( indexName );
        CatalogRegistry.getInstance().executeSql( updateIndexSql );
    }
    public boolean hasClusterSpec()
    {
        return clusterSpec != null;
    }
    public void prepareClusterSpec() throws Exception
    {

        // Set before any early return or throw, so hasClusterSpec reports true once this method
        // has run.
        clusterSpec = "CLUSTER";
        Object val = null;
        if( indexName == null &&  tableName == null )
        {
            return;
        }
        if( tableName!=null )
        {
            Schema database = CatalogRegistry.getInstance().getDatabase( session.getDatabaseName() );
            Table table = database.findTable(tableName.trim());
            if(indexName==null)
            {
                // Without an explicit index the table's recorded cluster index is reused; a table
                // that has none is a parse error.
                if(table.getClusterIndexName() == null )
                {
                    throw new SqlParseException( "there is no previously clustered index for table \"" + tableName+ "\""  );
                }
                else
                {
                    indexName = table.getClusterIndexName().trim();
                }
            }

            clusterSpec = clusterSpec + " " + indexName + " ON " + tableName;
        }
    }

    public Object visit( ClusterClause clause, Object data )
    {
        Object val = null;
        // Two shapes are read: if child 1 is nested, child 0 is the index name and child 1 of the
        // nested list is the table; otherwise child 0 alone is the table name.
        if( clause.columns.isPresent() )
        {
            ArgList list = (ArgList) clause.columns.value;
            if( ((Expression)list.getChild(1)).isNested() )
            {
                ArgList items = (ArgList)((Expression)list.getChild(1)).value;
                indexName = ((Token)((ColumnName)list.getChild(0)).literal.quote).image ;
                tableName = ((Token)((ColumnName)items.getChild(1)).literal.quote).image ;

            }
            else
                tableName = ((Token)((ColumnName)list.getChild(0)).literal.quote).image ;
        }
        return val;
    }
    public boolean isAllowed()
    {
        return true;
    }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        // Always 1, through getOrder.
        return getOrder();
    }

    public ColumnSet2 getRows() {
        return newResult();
    }

    public Object execute(SessionOps s) throws Exception {
        return executeCluster(s);
    }

    public boolean isActive() {
        return hasClusterSpec();
    }

    public void release() throws Exception {
        prepareClusterSpec();
    }
}
