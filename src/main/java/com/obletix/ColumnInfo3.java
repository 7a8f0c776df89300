/*
 * Keeps per-column metadata in plain fields behind the ColumnDescriptor accessors; each getter
 * returns what the matching setter last stored, with no validation or conversion. Until set, the
 * names read as null and the numbers as zero.
 */
package com.obletix;

public class ColumnInfo3 extends ColumnDescriptor{
	
	private static final long serialVersionUID = 8585413334511623568L;
	private String catalog;
	private String schemaName;
	private String tableName;
	private String columnName;
	private String typeName;
	private int precision;
	private int scale;
	/**
	 * Held as a long, unlike precision and scale, so lengths past the int range fit.
	 */
	private long length;
	
	public ColumnInfo3() {
		super();
	}

	/**
	 * The size is passed to ColumnDescriptor unchanged; none of the fields here depend on it.
	 */
	public ColumnInfo3(int size) {
		super(size);
	}

	@Override
    public String getCatalog() {
    	return catalog;
    }
	
	@Override
    public void setCatalog(String name) {
		catalog = name;
	}
	
	@Override
    public String getSchemaName() {
		return schemaName;
	}
	
	@Override
    public String getTableName() {
		return tableName;
	}
	
	@Override
    public String getColumnName() {
		return columnName;
	}
	
	@Override
    public String getTypeName() {
		return typeName;
	}
	
	@Override
    public int getPrecision() {
		return precision;
	}
	
	@Override
    public int getScale() {
		return scale;
	}
	
	@Override
    public long getLength() {
		return length;
	}
	
	@Override
    public void setSchemaName(String name) {
		schemaName = name;
	}
	
	@Override
    public void setTableName(String name) {
		tableName = name;
	}
	
	@Override
    public void setColumnName(String name) {
		columnName = name;
	}
	
	@Override
    public void setTypeName(String name) {
		typeName = name;
	}
	
	@Override
    public void setPrecision(int val) {
		precision = val;
	}
	
	@Override
    public void setScale(int val) {
		scale = val;
	}
	
	@Override
    public void setLength(long val) {
		length = val;
	}
}
