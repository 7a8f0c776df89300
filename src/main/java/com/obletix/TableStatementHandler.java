/*
 * Plans a DELETE against one table for the temp-table machinery of its base class. Visiting the
 * DeleteStatement records the target table and alias, selects all of its columns and, through
 * visit(WhereClause), builds and binds the WHERE condition; the later build methods read that
 * state, so the visit must come first. A temp table is made only when keys are given or the
 * condition filters, and the cleanup SQL then deletes rows matching the temp table instead of
 * repeating the WHERE. executeStatements copies rows from a Loadable command into the table as
 * INSERT statements.
 */
package com.obletix;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TableStatementHandler extends AbstractTempTable
{
    private ConditionNode condition;
    private Collection resultKeys;
    private SessionContext context;
    private String alias;

    public ParseContext statement 	= null;

    public TableStatementHandler( Session session )
    {
        super( session );
        // The context must exist before the ParseContext, which is built from it; the visitors
        // below share both.
        context = new SessionContext( 5, this,  new ExpressionStack(), session );
        statement = new ParseContext( context );
    }
    @Override
    public Object visit( DeleteStatement node, Object data )
    {
        Object val = null;
        // The parse context is pushed on the context's handler before the table and predicates are
        // visited.
        context.getHandler().push( statement );

        SourceRef root = statement.getRootSource();
        root.state = 2;

        ColumnReference tableRef = new ColumnReference( database );
        node.table.accept( tableRef, data );

        // Kept so buildPopulateData can exclude the physical table from the rewritten plan.
        this.tableName = tableRef.getResolvedName();

        // build a parse tree that forces returning all columns
        // from the table
        for( ColumnDef def : ( List<ColumnDef> ) getTable().getColumns() )
        {
            ValueDescriptor s = new ValueDescriptor();
            // Each column is selected by its own name, used as SQL text, column name and alias
            // alike.
            s.sql = def.getName();
            s.opType = 4;
            s.column = new ColumnRef();
            s.column.name = def.getName();
            s.columnName = def.getName();
            s.alias = def.getName();
            statement.selectList.add( s );
        }

        root.setTableName(  tableRef.getResolvedName() );
        root.setFlagged(  tableRef.isResolved() );
        root.setOwningQuery( this.context.getSource() );

        root.alias = tableRef.getName();
        // Saved for buildCleanupData, which adds the alias to the DELETE only when it differs from
        // the table name.
        alias = root.alias;

        root.columnRefs = statement.collectColumns( root );
        root.joinConditions = statement.collectJoins( root );

        // Dispatches to visit(WhereClause) below, which sets condition.
        node.where.accept( this, statement );

        ContextVisitor.resolveSelectList( statement.selectList, statement.sources, this.schema, context );
        ContextVisitor.applyTypeFlags( statement, this.schema );
        ContextVisitor.clearRowState( statement );
        return val;
    }
    @Override
    public Object visit( WhereClause node, Object data )
    {
        // build the condition trees for the
        // predicates
        ExpressionTreeBuilder builder = new ExpressionTreeBuilder( context );

        node.condition.accept( builder, statement );
        // resultNode may be null; then nothing is bound and the cleanup DELETE gets no WHERE
        // clause.
        condition = builder.resultNode;
        if( condition != null )
        {
            ContextVisitor.bindCondition( condition, statement, context.getHandler(), this.schema );
        }

        return data;
    }
    @Override
    public Collection getChildStatements()
    {
        // Empty until buildDeleteStatement has stored a filtered result.
        return resultKeys == null ? Collections.EMPTY_LIST : resultKeys;
    }
    @Override
    public SelectionSource buildInsertStatement( TableDescriptor table, Collection parent )
    {
        // Only buildDeleteStatement returns a selection from this handler.
        return null;
    }
    @Override
    public SelectionSource buildUpdateStatement( TableDescriptor table, Collection parent )
    {
        return null;
    }
    @Override
    public SelectionSource buildDeleteStatement( TableDescriptor table, Collection parent )
    {
        try
        {
            SelectionSource delete = new DeleteSelection( this.getTable(), this.database );
            // filter gets the keys stored by an earlier call, or an empty list the first time, and
            // its result replaces them.
            resultKeys = delete.filter( getChildStatements() );
            return delete;
        }
        finally
        {
        }
    }
    @Override
    public TableDescriptor createTempTable( TableDescriptor table, Collection keySet ) throws Exception
    {
        // A condition counts as filtering only when it exists and isValid reports false.
        boolean isFiltered = ( condition != null && !condition.isValid() );

        // E.g. keys {id} become {id} plus every column, an empty set under a filtering condition
        // becomes all columns, and an empty set with no filtering returns null so no temp table is
        // made; a non-empty keySet is extended in place.
        if( !keySet.isEmpty() || isFiltered )
        {
            if( keySet.isEmpty() )
            {
                keySet = new HashSet( table.getColumns() );
            }
            else
            {
                keySet.addAll( table.getColumns() );
            }
            return super.createTempTable( table, keySet );
        }
        return null;
    }
    @Override
    @SuppressWarnings("unchecked")
    public Object buildPopulateData( TableDescriptor tableName, TableDescriptor temp ) throws Exception
    {
        try
        {
            QueryRewriter rewriter = null;
            // Without a temp table no rewriter is built and null is returned.
            if( temp != null )
            {
                rewriter = new QueryRewriter( this.database, statement );
                // we won't be letting the rewriter pull rows from the physical table
                // we are pulling the filtered rows from the temp table instead
                rewriter.setExcludedTables( Collections.singleton( this.tableName ) );
                rewriter.buildPlan();
            }
            return rewriter;
        }
        finally
        {
        }
    }
    @Override
    public Object buildCleanupData( TableDescriptor table, TableDescriptor temp ) throws Exception
    {
        try
        {
            StringBuffer sql = new StringBuffer( "DELETE FROM " );
            sql.append( table.getTableName() );
            // A session's temporary table keeps the name the statement gives it as its alias.
            if( temp == null && !table.getTableName().equalsIgnoreCase( alias ) )
                sql.append( ' ' ).append( alias );
            if( temp == null )
            {
                if( condition != null )
                {
                    sql.append( " WHERE " ).append( condition.describe() );
                    // if not a ranged predicate, we can constrain the
                    // clean up to a single cluster node
                    ClusterNode node = condition.getSingleValue( this.schema );
                    // A predicate that getSingleValue maps to one cluster node returns a map of
                    // that node to the SQL instead of a plain String, so callers must accept both.
                    if( node != null )
                    {
                        return Collections.singletonMap( node, sql.toString() );
                    }
                }
            }
            else
            {
                // only delete the rows that were copied into the temp table
                StringBuffer keys = new StringBuffer();
                for( ColumnDef def : ( List<ColumnDef> ) table.getColumns() )
                {
                    // Every column of the table takes part, not only key columns.
                    keys.append( " AND " ).append( temp.getTableName() ).append( '.' ).append( def.getName() );
                    keys.append( " IS NOT DISTINCT FROM " ).append( table.getTableName() ).append( '.' ).append( def.getName() );
                }

                // Rows match on the whole column tuple, NULLs included, e.g. "WHERE EXISTS
                // (SELECT 1 FROM tmp WHERE tmp.a IS NOT DISTINCT FROM tab.a AND ...)".
                sql.append( " WHERE EXISTS (SELECT 1 FROM " ).append( temp.getTableName() );
                // substring(5) drops the leading " AND " of the first term, e.g. " AND t.a IS NOT
                // DISTINCT FROM x.a" becomes "t.a IS NOT DISTINCT FROM x.a".
                sql.append( " WHERE " ).append( keys.substring( 5 ) ).append( ")" );
            }
            return sql.toString();
        }
        finally
        {
        }
    }
    @Override
    public void executeStatements(Object command, TableDescriptor table, SessionOps ops) throws Exception
    {
        try
        {
            // Commands that are not Loadable are ignored.
            if( command instanceof Loadable )
            {
                ResultSet result = (ResultSet)((Loadable)command).executeCluster(ops);
                try
                {
                    StringBuffer inserTable = new StringBuffer("INSERT INTO ");
                    inserTable.append(table.getTableName());
                    inserTable.append(" (");
                    for(ColumnDef col : (List<ColumnDef>)table.getVisibleColumns())
                    {
                        inserTable.append(col.getName()).append(", ");
                    }
                    // Removes the trailing ", " left after the last column name.
                    inserTable.setLength(inserTable.length() - 2);
                    inserTable.append(") VALUES (");
                    int colCount = result.getMetaData().getColumnCount();

                    while(result.next())
                    {
                        StringBuffer data = new StringBuffer();
                        int j = 1;
                        // Values are taken by position: result column j fills the j-th visible
                        // column, and columns past colCount get no value.
                        for(ColumnDef col : (List<ColumnDef>)table.getVisibleColumns())
                        {
                            if(j <= colCount)
                            {
                                String val = result.getString(j);
                                // Non-numeric values are quoted with quotes doubled, e.g. O'Brien
                                // becomes 'O''Brien'; other types go in bare, and a null value
                                // appends the text null.
                                if(val != null && ColumnTypes.isNonNumericType(col))
                                {
                                    data.append("'").append(val.replaceAll("'", "''")).append("'");
                                }
                                else
                                {
                                    data.append(val);
                                }
                            }
                            data.append(", ");
                            j++;
                        }
                        data.setLength(data.length() - 2);
                        // Each row's full INSERT text is checked with the table's key columns;
                        // verifyPopulated runs whenever hasMatch returns false.
                        if(!ops.hasMatch(inserTable.toString() + data.toString() + ")", table.getKeyColumns(),
                            database))
                        {
                            verifyPopulated(ops);
                        }
                    }
                }
                finally
                {
                    // Closed in finally so the result set is released even if building a statement
                    // throws.
                    result.close();
                }
                // Runs once more after all rows, including when the result set was empty.
                verifyPopulated(ops);
            }
        }
        finally
        {
        }
    }
    @Override
    public short getTableType()
    {
        return 3;
    }
    @Override
    public boolean isActive()
    {
        return false;
    }
}
