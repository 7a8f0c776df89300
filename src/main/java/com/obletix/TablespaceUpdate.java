/*
 * Task that moves a table to another tablespace in two steps. prepare writes the new tablespace id
 * into the table's xsystables catalog row through an UPDATE, and run then sets the same id on the
 * table object, both reading the id from the action given at construction.
 */
package com.obletix;

public class TablespaceUpdate implements Task
{
	private SetTablespaceAction source;
	private AlterTableStatement tableRef;
	
	public TablespaceUpdate( SetTablespaceAction source )
	{
		this.source = source;
		tableRef = source.getStatement();
	}
	
	public void prepare(Session s) throws Exception
	{
		String updateSql = "UPDATE xsystables SET tablespaceid = " + 
			source.getTablespace().getId() + " WHERE tableid = " + 
			tableRef.getTable().getTableId();
		
		CatalogRegistry.getInstance().executeUpdate(updateSql);
	}

	public void run() throws Exception 
	{
		tableRef.getTable().setTablespaceId( source.getTablespace().getId() );
	}
}
