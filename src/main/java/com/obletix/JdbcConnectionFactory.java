/*
 * Pool of JDBC connections on top of ObjectPool, with the minimum and maximum counts passed
 * through and the driver class loaded by name in the constructor. createObject opens each
 * connection through DriverManager and turns off auto-commit, and destroyObject closes it.
 * getConnection, returnConnection and resetConnection cast and forward to borrowObject,
 * returnObject and releaseObject.
 */
package com.obletix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JdbcConnectionFactory extends ObjectPool {

	public JdbcConnectionFactory(String driverClass, String url, String user, String password, int minConnections, int maxConnections) {
		super(minConnections, maxConnections);
		this.url = url;
		this.user = user;
		this.password = password;
		try {
			Class.forName(driverClass);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public Object createObject() throws SqlException {
		try {
			Connection result;
			// Credentials are sent only when user or password is non-empty; if both are null or
			// empty, the URL-only overload is used.
			if ((user == null || user.length() == 0) && (password == null || password.length() == 0)) {
				result = DriverManager.getConnection(url);
			} else {
				result = DriverManager.getConnection(url, user, password);
			}
			result.setAutoCommit(false);
			return result;
		} catch (SQLException ex) {
			throw new SqlException("Can not establish connection", ex);
		}
	}

	@Override
	public void destroyObject(final Object connection) {
		try {
			((Connection) connection).close();
		} catch (SQLException ex) {
		}
	}

	private String url;

	private String user;

	private String password;


	public Connection getConnection() throws SqlException {
		return (Connection) borrowObject();
	}

	public void returnConnection(Connection connection) throws Exception {
		returnObject(connection);
	}

	public void resetConnection(Connection connection) {
		try {
			// The false argument and any exception from releaseObject stay inside this method, so
			// callers see no failure.
			releaseObject(connection, false);
		} catch (Exception e) {
		}
	}
}
