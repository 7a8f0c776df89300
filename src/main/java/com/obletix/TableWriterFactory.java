/*
 * Builds a DatabaseWriter for one node from settings supplied through the setters. createWriter
 * needs columns and tableName set first. It then takes the ConnectionConfig whose node id matches
 * and passes it along with the table, schema and database names. flush does nothing.
 */
package com.obletix;

import java.io.IOException;

public class TableWriterFactory implements WriterFactory {
    private ConnectionConfig[] columns;
    private String tableName;
    private String schemaName;
    private String database;

    public DataWriter createWriter(int nodeId) throws IOException {
        // The checks run in order: missing connection info, then a missing table name, then no
        // config for the node, and each failure is an IOException. Schema and database may stay
        // null.
        if (columns == null) {
            throw new IOException("Can not create Writer: no database " +
                                  "connection info");
        }
        if (tableName == null) {
            throw new IOException("Can not create Writer: table name is " +
                                  "not specified");
        }
        int i = 0;
        // A linear search in which the first config with a matching node id wins. For example,
        // with configs for nodes 2, 5 and 5, node 5 gets the second entry.
        for (; i < columns.length; i++) {
            if (columns[i].getNodeId() == nodeId) {
                return new DatabaseWriter(columns[i], tableName,
                                          schemaName, database);
            }
        }
        throw new IOException("Can not create Writer: no database " +
                              "connection info for Node " + nodeId);
    }

    public void flush() {
    }

    /**
     * Returns the same field as getTableName.
     */
    public String getTable() {
        return tableName;
    }

    public ConnectionConfig[] getColumns() {
        return columns;
    }

    public void setColumns(ConnectionConfig[] columns) {
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }
}
