package com.obletix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Takes the rows of a plan step's query.
 */
public interface ResultSetHandler
{
	/**
	 * An SQLException raised while handling the rows is passed straight to the caller.
	 */
	public void handle(ResultSet rows, PlanState step, Connection connection) throws SQLException;
}
