/*
 * Produces a result set describing the constraints on one table. Visiting a ConstraintOnClause
 * records the table name in resultName through a ColumnReference visitor. buildConstraintRows,
 * reached through execute, must run afterwards, because it looks that name up in the session's
 * schema, locks the table and emits six text columns per row. Rows for the table's constraints
 * come first, followed by one R row per index group. getCount and getRows delegate to getVersion
 * and getResultDescriptor.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class ConstraintsTable extends TraversingVisitor implements ResultSetSource, Loadable
{
    private Session context;
    
    public ParseContext evaluator = null; 
    public SessionContext query;
    
    /**
     * Table name taken from the ON clause; it is null until visit has run, and buildConstraintRows
     * uses it both as the table to look up and as every column's table label.
     */
    public String resultName;
    
    public ConstraintsTable( Session context )
    {
        this.context = context;

        this.query = new SessionContext( 1, this, new ExpressionStack(), context );
        
        evaluator = new ParseContext( query );
    }
    
    @Override
    public Object visit( ConstraintOnClause cterm, Object arg )
    {
        Object result = null;
        
        cterm.constraintsName.accept( this, arg );
        
        ColumnReference visitor = new ColumnReference( context );
        
        cterm.constraint.accept( visitor, arg );
        
        // getResolvedName gives the session-resolved name, or the written one when resolution
        // failed.
        resultName = visitor.getResolvedName();
        
        return result;
    }
    
	/**
	 * return the version of this object
	 */
    public long getVersion()
    {
        return 1;
    }
    
    /**
     * return a description of the columns returned by this object
	 *
	 * default is the empty list
     */
    public ColumnSet2 getResultDescriptor()
    {
        return new ColumnSet2( Collections.EMPTY_LIST, Collections.EMPTY_LIST );
    }

    /**
     * return the column names; always the empty list
     */
    public Collection getColumnNames()
    {
        return Collections.EMPTY_LIST;
    }
    
    public Object buildConstraintRows( SessionOps s ) throws Exception
    {
        // metadata for the result rows
        int n = 0;
        // All six columns are VARCHAR and share the same short n; lengths are 250 for the name, 10
        // for the type and 1024 for the table and column lists.
        ColumnInfo2[] md =
        {
            new ColumnInfo2( "constname", "constname", 250, java.sql.Types.VARCHAR, 0, 0, resultName, (short)n, false ),
            new ColumnInfo2( "type", "type", 10, java.sql.Types.VARCHAR, 0, 0, resultName, (short)n, false ),
            new ColumnInfo2( "sourcetable", "sourcetable", 1024, java.sql.Types.VARCHAR, 0, 0, resultName, (short)n, false ),
            new ColumnInfo2( "sourcecolumns", "sourcecolumns", 1024, java.sql.Types.VARCHAR, 0, 0, resultName, (short)n, false ),
            new ColumnInfo2( "desttable", "desttable", 1024, java.sql.Types.VARCHAR, 0, 0, resultName, (short)n, false ),
            new ColumnInfo2( "destcolumns", "destcolumns", 1024, java.sql.Types.VARCHAR, 0, 0, resultName, (short)n, false )
        };
        
        // the row container to use
        Vector v = new Vector();
        
        // get the table definition
        Schema sch = CatalogRegistry.getInstance().getSchema( context.getSchemaName() );
        Table t = sch.getTable( resultName );
        // The table is locked under the session's transaction before its constraints are read.
        t.lock( context.getTransaction(), (short)0 );
		
        String constName = "null";
        String type = "";
        String sourceTable = "null";
        StringBuffer sourceColumns = new StringBuffer();
        String destTable = "null";
        StringBuffer destColumns = new StringBuffer();
        
        // add a row for each constraint of the table
        for ( Iterator i = t.getConstraints().iterator(); i.hasNext(); )
        { 
            // Each field is reset for every constraint so that a row never carries values from the
            // one before; sourceTable starts as the table itself.
            constName = "null";
            type = "";
            sourceTable = resultName;
            sourceColumns = new StringBuffer();
            destTable = "null";
            destColumns = new StringBuffer();
            
            
            ConstraintInfo e = (ConstraintInfo)i.next();
            
            constName = e.getName();
            
            // The constraint type becomes a string so that the one-letter codes can be compared.
            // An R constraint becomes FK only when its key has at least one column pair, P always
            // becomes PK, and U, C and any other code keep their text.
            type = "" + e.getType();
            
            if ( type.equals( "R" ))
            {
                // Each column pair appends its primary and secondary column names. Source and
                // destination tables are overwritten on every pair, so the row shows those of the
                // last pair.
                for ( Iterator k = t.getForeignKey( e.getReferenceName() ).getColumnPairs().iterator(); k.hasNext(); )
                {
                    TypeLookup lk = (TypeLookup)k.next();
                    
                    ColumnDef dest = lk.findSecondary( sch );
                    ColumnDef source = lk.findPrimary( sch );
                    
                    sourceColumns.append( source.getName() ).append( ", " );
                    destColumns.append( dest.getName() ).append( ", " );
                    
                    sourceTable = source.getTable().getFullName();
                    destTable = dest.getTable().getFullName();
                    type = "FK";
                }
            }
            
            else if ( type.equals( "P" ) )
            { 
                sourceColumns = new StringBuffer();
                destColumns = new StringBuffer();
                // A primary key has no destination, so destColumns holds the literal text null,
                // which the trimming step below leaves alone.
                destColumns.append( "null" );
                destTable = "null";
                
                for ( Iterator k = t.getPrimaryKeyColumns().iterator(); k.hasNext(); )
                { 
                    ColumnDef column = (ColumnDef)k.next();
                    sourceColumns.append( column.getName() ).append( ", " );
                }
                type = "PK";
            }
            
            else if ( type.equals( "U" ) )
            { 
                sourceColumns = new StringBuffer();
                destColumns = new StringBuffer();
                
                // Unique constraints list the columns of their index, with destTable left as null
                // and destColumns empty.
                for ( Iterator k = t.getUniqueIndex( e.getIndexName() ).getColumns().iterator(); k.hasNext(); )
                { 
                    ColumnDef column = ((ColumnInfo4)k.next()).column;
                    sourceColumns.append( column.getName() ).append( ", " );
                }
            }
            
            else if ( type.equals( "C" ) )
            {
                // A check shows its condition where a key shows its columns.
                for ( Iterator k = t.getCheckConstraints().iterator(); k.hasNext(); )
                {
                    CheckDef check = (CheckDef)k.next();
                    // Checks are matched to the current constraint by identity, and the text of
                    // each match is appended.
                    if ( check.getConstraint() == e )
                        sourceColumns.append( check.getText() ).append( ", " );
                }
            }
            
            // Drops the trailing comma and space, so "a, b, " becomes "a, b". The length check
            // skips empty buffers, and the equals check keeps the four-character null marker,
            // which would otherwise shrink to "nu".
            if ( sourceColumns != null && sourceColumns.length() > 2 && !sourceColumns.toString().equals( "null" ) )
                sourceColumns.delete( sourceColumns.length() - 2, sourceColumns.length() );
            if ( destColumns != null && destColumns.length() > 2 && !destColumns.toString().equals( "null" ) )
                destColumns.delete( destColumns.length() - 2, destColumns.length() );
            
            // build a row
            ResultValue[] rv =
            {
                new StringValue2( constName ),
                new StringValue2( type ),
                new StringValue2( sourceTable ),
                new StringValue2( sourceColumns.toString() ),
                new StringValue2( destTable ),
                new StringValue2( destColumns.toString() )
            };
            
            v.add( rv );
        }
        
        // add a row of type R for each index group
        for ( Iterator i = t.getIndexGroups().iterator(); i.hasNext(); )
        { 
            // Each index group is cast to ForeignKeyDef and gives one R row with its pairs' column
            // lists. Only the buffers are reset here, and the name and tables are taken from the
            // group's last pair.
            sourceColumns = new StringBuffer();
            destColumns = new StringBuffer();
            ForeignKeyDef e = (ForeignKeyDef)i.next();
            
            for ( Iterator k = e.getColumnPairs().iterator(); k.hasNext(); )
            {
                TypeLookup lk = (TypeLookup)k.next();
                
                ColumnDef dest = lk.findSecondary( sch );
                ColumnDef source = lk.findPrimary( sch );
                
                sourceColumns.append( source.getName() ).append( ", " );
                destColumns.append( dest.getName() ).append( ", " );
                
                sourceTable = source.getTable().getFullName();
                destTable = dest.getTable().getFullName();
                constName = e.getConstraint().getName();
                
            }
            
            type = "R";
            // No null marker is written in this loop, so only the length check is needed before
            // trimming.
            if ( sourceColumns != null && sourceColumns.length() > 2 )
                sourceColumns.delete( sourceColumns.length() - 2, sourceColumns.length() );
            if ( destColumns != null && destColumns.length() > 2 )
                destColumns.delete( destColumns.length() - 2, destColumns.length() );
            
            // build a row
            ResultValue[] rv =
            {
                new StringValue2( constName ),
                new StringValue2( type ),
                new StringValue2( sourceTable ),
                new StringValue2( sourceColumns.toString() ),
                new StringValue2( destTable ),
                new StringValue2( destColumns.toString() )
            };
            
            v.add( rv );
        }
        
        // The rows are handed over as a vector of six-value arrays, in the same column order as
        // md.
        return new ProtocolHandler( null, md, v );
    }
    
    public boolean isReadOnly()
    {
        return false;
    }

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getVersion();
	}

	public ColumnSet2 getRows() {
		return getResultDescriptor();
	}

	/**
	 * The row build runs on every call, so each execution reads the table again and takes the lock
	 * again.
	 */
	public Object execute(SessionOps s) throws Exception {
		return buildConstraintRows(s);
	}
}
