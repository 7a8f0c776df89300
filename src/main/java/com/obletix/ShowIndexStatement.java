/*
 * Answers a request to list a table's indexes. Visiting the IndexesClause stores the resolved
 * table name; execute then checks the session user's privilege on that table and builds one row
 * per index with its name, whether it is unique and its comma-separated columns, returned inside a
 * ProtocolHandler. Cost, column names and required objects are fixed values.
 */
package com.obletix;

import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class ShowIndexStatement extends VisitorBase implements ResultSetSource,Loadable
{
  private Session context;
  public ParseContext query = null;
  public SessionContext expression;
  /**
   * Name of the table whose indexes are shown
   */
  public String resultSql;

  public ShowIndexStatement(Session context)
  {
    this.context = context;
    this.expression = new SessionContext(1,this,new ExpressionStack(),context);
    this.query = new ParseContext(expression);
  }

  @Override
  public Object visit(IndexesClause f,Object oi)
  {
    Object result = null;
    f.keyword.accept(this,oi);
    ColumnReference ref = new ColumnReference(context);
    f.tableName.accept(ref,oi);
    this.resultSql = ref.getResolvedName();
    return result;
  }

  public long getCost()
  {
    return 1L;
  }
  
  public ColumnSet2 getRequiredObjects()
  {
    return new ColumnSet2(Collections.EMPTY_LIST,Collections.EMPTY_LIST);
  }

  //Implementation of ResultSetSource
  public Collection getColumnNames()
  {
    return Collections.EMPTY_LIST;
  }

  //Implementation of Loadable
  public Object execute(SessionOps s) throws Exception
  {

    // Three VARCHAR result columns, each tagged with the table name.
    ColumnInfo2[] cis =
    {
    	new ColumnInfo2("indexname","indexname",250, Types.VARCHAR,0,0,resultSql, (short) 0, false),
    	new ColumnInfo2("isunique","isunique",10, Types.VARCHAR,0,0,resultSql, (short) 0, false),
    	new ColumnInfo2("columns","columns",1024, Types.VARCHAR,0,0,resultSql, (short) 0, false),};
    Vector data = new Vector();

    Schema schema = CatalogRegistry.getInstance().getSchema(context.getSchemaName());
    TableDescriptor td = schema.getTable(this.resultSql);
    
    td.checkPrivilege(this.context.getUser(), (short) 0);    
    
    
    Collection indexColl = td.getIndexes();

    String indname = "null";
    String indType = "";
    IndexInfo index;
    Iterator indItr;
    StringBuffer idxColl = new StringBuffer();
    indItr = indexColl.iterator();
    
    while (indItr.hasNext())
    {
    	String columns = "null";
        String unique = "";
     idxColl = new StringBuffer();

     index = (IndexInfo) indItr.next();
    // Indexes whose names start with IDX_XROWID in any letter case are left out of the result.
    if(index.name.toUpperCase().startsWith("IDX_XROWID")){
    	continue;
    }
        indname = index.name;
    indType = index.type + "";
   
    // Type U or P gives YES; every other type gives NO.
    if (indType.equals("U"))
    {
      unique = "YES";
    }
    else
    {
    	if (indType.equals("P"))
    	{
    		unique = "YES";
    	}
    	else
    	{		
    		unique = "NO";
    	}
    }


    // Appends each column name followed by a comma and a space.
    for (Iterator itr = index.getColumns().iterator(); itr.hasNext();)
    {
      columns = ((ColumnInfo4) itr.next()).column.getName();
      idxColl.append(columns).append(", ");

    }
    
    // Drops the trailing separator: columns a and b build "a, b, ", which becomes "a, b"; an index
    // with no columns leaves an empty string.
    if (idxColl != null && idxColl.length() > 2 && !idxColl.toString().equals("null"))
	{
	  idxColl.delete(idxColl.length() - 2, idxColl.length());
	}

      ResultValue[] v =
      {
       new StringValue2(indname),new StringValue2(unique),new StringValue2(idxColl.toString())};

      data.add(v);
    } 

    // Rows stay in the order the table's index collection returns them.
    return new ProtocolHandler(null,cis,data);
  }

  public boolean isReadOnly()
  {
    return false;
  }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        // getCount and getRows only forward to getCost and getRequiredObjects.
        return getCost();
    }

    public ColumnSet2 getRows() {
        return getRequiredObjects();
    }
}
