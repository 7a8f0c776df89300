package com.obletix;

import java.sql.SQLException;

/**
 * A database error on a node; the code is the node id.
 */
public class DatabaseException extends CodedException
{
	private static final long serialVersionUID = 7504376201830591724L;

	private String sqlState;

	private int vendorCode;

	public DatabaseException(int nodeId, SQLException cause)
	{
		// Keeps the message, SQL state and vendor code; the SQLException object itself is not
		// passed to super.
		super(nodeId, cause.getMessage());
		sqlState = cause.getSQLState();
		vendorCode = cause.getErrorCode();
	}

	public String getSQLState()
	{
		return sqlState;
	}

	public int getVendorCode()
	{
		return vendorCode;
	}
}
