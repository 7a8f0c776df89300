/*
 * Declares a row cursor shaped like a subset of java.sql.ResultSet, with next, string, byte and
 * long column reads by position or name, metadata, row deletion and close, each able to throw
 * SQLException.
 */
package com.obletix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface ResultCursor {

    public boolean next() throws SQLException;

    public String getString(int column) throws SQLException;

    public byte[] getBytes(int column) throws SQLException;

    public long getLong(int column) throws SQLException;

    public long getLong(String columnName) throws SQLException;

    public ResultSetMetaData getMetaData() throws SQLException;

    public void close() throws SQLException;

    public void deleteRow() throws SQLException;

    public int findColumn(String column) throws SQLException;
}
