/*
 * Collects the parts of a foreign key from a syntax tree and compares them with a referenced table
 * in the session's catalog. Visiting a ConstraintDefinition records the key's name. Visiting a
 * DropColumnNode records this table's column names, the resolved referenced table name and the
 * referenced column names. Both visits must happen before buildFkName, getRefTable or isDifferent
 * are called.
 */
package com.obletix;

import java.util.List;

public class ForeignKeyConstraint2 extends TraversingVisitor {

	private Session session;
	private String tableName;
	private Table refTable; // lazy init
	private String fkName;
	private List<String> refColumns; // columns in referenced table
	private List<String> columns; // columns in this table
	
	public ForeignKeyConstraint2(Session session) {
		this.session = session;
	}
	
	@Override
	public Object visit(ConstraintDefinition node, Object param) {
		// The cast relies on the name node returning a String when visited here, as
		// visit(ColumnName) does.
		fkName = (String) node.name.accept(this, param);
		return null;
	}
	
	@Override
	public Object visit(DropColumnNode node, Object param) {
		ColumnNameCollector pk_collector = new ColumnNameCollector();
		node.columns.accept(pk_collector, null);
		columns = pk_collector.getNames();
		
		ColumnReference tr = new ColumnReference(session);
		node.refTable.accept(tr, null);
		tableName = tr.getResolvedName();
		
		ColumnNameCollector column_collector = new ColumnNameCollector();
		node.refColumns.accept(column_collector, null);
		refColumns = column_collector.getNames();
		
		return null;
	}
	
	@Override
	public Object visit(ColumnName node, Object param) {
		String result = null;
		
		// Kind 0 holds the name token directly and kind 1 a literal wrapping it; any other kind
		// yields null.
		switch(node.ref.kind) {
		case 0: 
			result = ((Token) node.ref.value).image;
			break;
		case 1:
			result = ((Token) ((LiteralNode) node.ref.value).child.expression).image;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * A name is built only when no constraint name was visited; for example, table orders with
	 * referenced columns id and region gives FK_orders_id_region, which is then kept in fkName.
	 */
	public String buildFkName() {
		if (fkName == null) {
			StringBuffer buf = new StringBuffer();
			buf.append("FK_").append(tableName);
			
			for (String refColName : refColumns) {
				buf.append("_").append(refColName);
			}
			fkName = buf.toString();
		} 
		return fkName;
	}
	
	public List getColumns() {
		return columns;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public Table getRefTable() {
		// The table is looked up on first use and reused on every later call.
		if (refTable == null) {
			Catalog catalog = session.getCatalog();
			this.refTable = catalog.findTable(tableName);
		}
		return this.refTable;
	}
	
	public List getRefColumns() {
		return this.refColumns;
	}
	
	/**
	 * Expects columns and refColumns to be non-empty, since only their first entries take part in
	 * the key check, which runs when either side has a primary key.
	 */
	public boolean isDifferent(String primary_key, TableMetaData refmd) {
		// reference is marked for delete - hence skip
		if ( getRefTable().isDeleted() ) {
			return false;
		} 
		// compare the metadata of the referenced table
		if ( ! refmd.equals(getRefTable().getMetaData())) { 
			return true;		
		} 
		// check for references between primary keys
		if ( (primary_key != null || getRefTable().getPrimaryKey() != null) 
				&& (! columns.get(0).equalsIgnoreCase(primary_key) 
						|| !getRefTable().hasColumn(refColumns.get(0)))) {
			return true;
		}
		return false;
	}
}
