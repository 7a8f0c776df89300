/*
 * Wraps a JDBC SQLException, keeping its SQL state and vendor error code and rebuilding its
 * getNextException chain as linked ChainedSqlException objects.
 */
package com.obletix;

import java.sql.SQLException;

public class ChainedSqlException 
    extends WrappedException
{
    private String sqlState = null;
    private int errorCode;
    private ChainedSqlException next = null;

    public ChainedSqlException() {}

    public ChainedSqlException(int vai, SQLException e) 
    {
        super(vai, e);
	  this.sqlState = e.getSQLState();
        this.errorCode = e.getErrorCode();

        // Each constructor call wraps one link and recurses on the next, so a chain of three
        // exceptions yields three wrappers reached through getNext; the last one's next stays
        // null.
        SQLException next = e.getNextException();
        if (next != null) {
            this.next = new ChainedSqlException(vai, next);
        }
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }

    public String getSqlState()
    {
        return this.sqlState;
    }

    public ChainedSqlException getNext()
    {
        return this.next;
    }
}
