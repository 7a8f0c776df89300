/*
 * Serves JDBC result-set metadata from an array of ColumnInfo2 records supplied at construction;
 * each per-column getter turns the 1-based JDBC column number into a 0-based array index and
 * returns one field of that record. Catalog and schema names are always empty, the column class
 * name is always java.lang.Object, and the two wrapper methods always throw
 * SQLFeatureNotSupportedException.
 */
package com.obletix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * ResultFilter is an implementation of java.sql.ResultSetMetaData.
 */

public class ResultFilter 
  implements ResultSetMetaData 
{
    /**
     * Stays null only through the private constructor; getColumnCount and every indexed getter
     * dereference it, so the public constructor needs a non-null array.
     */
    private ColumnInfo2[] columns = null;

    /**
     * Not allowed
     */
    private ResultFilter() {}

    /**
     * Creates metadata for the given columns
     */
    public ResultFilter(ColumnInfo2[] columns) 
    {
        // Stores the caller's array without copying, so later edits to it change what this
        // metadata reports.
        this.columns = columns;
    }

    public String getCatalogName(int column) 
      throws SQLException 
    {
        return "";
    }

    public String getColumnClassName(int column) 
      throws SQLException 
    {
        return java.lang.Object.class.getName();
    }

    public int getColumnCount() 
      throws SQLException 
    {
        return this.columns.length;
    }

    public int getColumnDisplaySize(int column) 
      throws SQLException 
    {
        // Column 1 reads columns[0]; a column of 0 or beyond the array length throws
        // ArrayIndexOutOfBoundsException rather than SQLException.
        return this.columns[column - 1].scale;
    }

    public String getColumnLabel(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].columnName;
    }

    public String getColumnName(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].schemaName;
    }

    public int getColumnType(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].precision;
    }

    public String getColumnTypeName(int column) 
      throws SQLException 
    {
        // Derives the name from the int returned by getColumnType, so both methods agree for the
        // same column.
        return SqlTypes.getTypeName(this.getColumnType(column));
    }

    public int getPrecision(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].length;
    }

    public int getScale(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].ordinal;
    }

    /**
     * Like getCatalogName, returns the empty string for any column number, with no range check.
     */
    public String getSchemaName(int column) 
      throws SQLException 
    {
        return "";
    }

    public String getTableName(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].defaultValue;
    }

    public boolean isAutoIncrement(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].autoIncrement;
    }

    public boolean isCaseSensitive(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].caseSensitive;
    }

    public boolean isCurrency(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].currency;
    }

    public boolean isDefinitelyWritable(int column) 
      throws SQLException 
    {
        // Reports writable exactly when the column's readOnly flag is false, the inverse of
        // isReadOnly.
        return !this.columns[column - 1].readOnly;
    }

    public int isNullable(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].nullability;
    }

    public boolean isReadOnly(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].readOnly;
    }

    public boolean isSearchable(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].searchable;
    }

    public boolean isSigned(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].signed;
    }

    public boolean isWritable(int column) 
      throws SQLException 
    {
        return this.columns[column - 1].writable;
    }

    public <T> T unwrap(Class<T> arg0) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> arg0) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /** The columns described. */
    public ColumnInfo2[] getColumns()
    {
        // Returns the same array held in the field, not a copy.
        return columns;
    }
}
