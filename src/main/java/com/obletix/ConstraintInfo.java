/*
 * Record for one constraint on a table: column id, name, one-letter type, column count and flags,
 * fixed at construction, plus a table descriptor that supplies the table id and name. Several
 * getters return one field under two names, and toString renders text such as "constraint pk1
 * primary key on orders".
 */
package com.obletix;

public class ConstraintInfo {

	private int columnId;
	private String constraintName;
	private TableDescriptor table;
	private char constraintType;
	private int columnCount;
	private int flags;
	
	public ConstraintInfo(TableDescriptor tableDescriptor, int columnId, String constraintName,
			char constraintType, int columnCount, int flags) {
		this.table = tableDescriptor;
		this.columnId = columnId;
		this.constraintName = constraintName;
		this.constraintType = constraintType;
		this.columnCount = columnCount;
		this.flags = flags;
	}
	
	/** The constraint's name, type (P, U, R, C), id and index id under the names SHOW CONSTRAINTS reads them. */
	public String getName() {
		return constraintName;
	}

	public char getType() {
		return constraintType;
	}

	/**
	 * Returns the column id, the same value as getColumnId.
	 */
	public int getReferenceName() {
		return columnId;
	}

	/**
	 * Returns the column count, the same value as getColumnCount.
	 */
	public int getIndexName() {
		return columnCount;
	}

	public int getColumnId() {
		return columnId;
	}

	public String getConstraintName() {
		return constraintName;
	}

	public int getTableId() {
		return table.getTableId();
	}
	
	public TableDescriptor getTable() {
	    return table;
	}

	public char getConstraintType() {
		return constraintType;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getFlags() {
		return flags;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// The name prefix is left out when the name is null, empty or the text "null".
		if (constraintName != null && constraintName.length() > 0 && !"null".equals(constraintName))
			sb.append("constraint ").append(constraintName).append(" ");

		// A type other than P, C, U or R adds no words, giving for example "constraint c1 on
		// orders".
		switch (constraintType) {
		case 'P':
			sb.append("primary key ");
			break;
		case 'C':
			sb.append("check ");
			break;
		case 'U':
			sb.append("unique key ");
			break;
		case 'R':
			sb.append("foreign key ");
			break;
		}
		
		sb.append("on ").append(table.getName());

		return sb.toString();
	}
	

}
