package com.obletix;

/**
 * This class encapsulates information about a table column.
 */
public class TableColumnInfo {
    
    /**
     * Table.
     */
    private TableDescriptor table;
    
    /**
     * Position of the column.
     */
    private int position;
    
    /**
     * The column.
     */
    private ColumnDef column;
    
    /**
     * Precision to display of column values.
     */
    private int precision;
    
    /**
     * The name of the column.
     */
    private String name;
    
    /**
     * Creates an instance of this class.
     *
     * @param table        The table.
     * @param position     Position of the column.
     * @param columnIndex  Index of the column in the table.
     * @param precision    Precision to display of column values
     * @param name         Name of the column.
     */
    public TableColumnInfo(final TableDescriptor table, final int position,
                           final int columnIndex,final int precision, final String name) {
        // table must be non-null, since the column is looked up from it at once.
        this.table = table;
        this.position = position;
        // The ColumnDef is fetched once here, so later changes to the table's columns are not seen
        // by this object.
        this.column = table.getColumn(columnIndex);
        this.precision = precision;
        this.name = name;
    }
    
    public TableDescriptor getTable() {
        return this.table;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * The position given at construction, which may differ from the index used to look up the
     * column.
     */
    public int getPosition() {
        return this.position;
    }
    
    /**
     * Returns the ColumnDef associated with this object.
     * 
     */
    public ColumnDef getColumn() {
        return this.column;
    }
    
    public int getPrecision() {
        return this.precision;
    }
}
