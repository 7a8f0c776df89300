/*
 * Exception for a column reference that can't be resolved. It is built from a shared message and
 * state, keeps the column's short and qualified names, and getMessage appends the short name.
 */
package com.obletix;

public class ColumnNotFoundException extends SqlException {
	public String columnName;
	public String qualifiedName;
	public ValueDescriptor column;

	/**
	 * Both names come from p_column.column, so p_column and its column must be non-null.
	 */
	public ColumnNotFoundException(ValueDescriptor p_column) {
		super(Messages.COLUMN_NOT_FOUND, 2, Messages.COLUMN_NOT_FOUND_STATE);

		this.column = p_column;
		columnName = this.column.column.name;
		qualifiedName = column.column.getQualifiedName();
	}

	/**
	 * Leaves column null, so getColumn returns null for exceptions built this way.
	 */
	public ColumnNotFoundException(String p_columnName,
		String p_qualifiedName)
	{
		super(Messages.COLUMN_NOT_FOUND, 2, Messages.COLUMN_NOT_FOUND_STATE);

		columnName = p_columnName;
		qualifiedName = p_qualifiedName;
	}

	public String getMessage() {
		String sup = super.getMessage();

		// For a column named price this yields the base message followed by "(price)".
		return sup + "(" + columnName + ")";
	}

	public ValueDescriptor getColumn() {
		return this.column;
	}
}
