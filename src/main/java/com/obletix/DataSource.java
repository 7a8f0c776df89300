/*
 * JDBC data source that keeps server, database, user, password, port and login timeout settings
 * and turns them into a jdbc:xdb URL for DriverManager on each getConnection call. getReference
 * stores the same settings as string address entries, so a naming lookup can rebuild the source
 * through DataSourceFactory. The log writer is transient, so a deserialized or rebuilt source logs
 * nothing until a writer is set again. The parent-logger and wrapper methods always throw
 * SQLFeatureNotSupportedException.
 */
package com.obletix;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public class DataSource implements javax.sql.DataSource, Referenceable, Serializable {

	private static final long serialVersionUID = 7467367651451383061L;

	private String serverName = "localhost";
	private String databaseName;
	private String user;
	private String password;
	private int portNumber;
	private int loginTimeout;
	private transient PrintWriter logWriter;

	static {
		try {
			// Loads the named class once, when DataSource is first initialized; if it is missing,
			// only a message goes to standard error and DataSource still loads.
			Class.forName("com.obletix.kU");
		} catch (ClassNotFoundException e) {
			System.err.println("ObleTix DataSource unable to load JDBC Driver");
		}
	}
	
	/**
	 * Demonstration entry point that opens a connection with fixed settings and prints the URL the
	 * connection reports.
	 */
	public static void main(String[] args) throws SQLException {
		DataSource ds = new DataSource();
		ds.setDatabaseName("DB1");
		ds.setUser("dba");
		ds.setPassword("dba");
		
		Connection c = ds.getConnection();
		System.out.println(c.getMetaData().getURL());
	}
	
	public int getLoginTimeout() throws SQLException {
		return loginTimeout;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		loginTimeout = seconds;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		logWriter = out;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Uses the stored user and password, either of which is null if it was never set.
		return getConnection(user, password);
	}

	@Override
	public Connection getConnection(String user, String password) throws SQLException {
		String url = "jdbc:xdb://" + serverName +
				(portNumber == 0 ? "" : ":" + portNumber) +
				"/" + databaseName +
				"?loginTimeout=" + loginTimeout;
		
		try {
			Connection connection = DriverManager.getConnection(url, user, password);
			if (logWriter != null)
				logWriter.println("Created connection for " + user + " at " + url);
			
			return connection;
		} catch (SQLException e) {
			// The failure is logged only when a writer is set, then the same exception is rethrown
			// unchanged.
			if (logWriter != null)
				logWriter.println("Failed to create connection for " + user + " at " + url + ": " + e.getMessage());
			
			throw e;
		}
	}

	@Override
	public Reference getReference() throws NamingException {
		Reference reference = new javax.naming.Reference(this.getClass().getName(),
                DataSourceFactory.class.getName(), null);

		reference.add(new StringRefAddr("serverName", this.serverName));
		// Port, user and password entries are added only when set (port nonzero, user or password
		// non-null); server name, database name and login timeout are always written.
		if (portNumber != 0) {
			reference.add(new StringRefAddr("portNumber",
					Integer.toString(portNumber)));
		}

		reference.add(new StringRefAddr("databaseName", this.databaseName));

		if (user != null) {
			reference.add(new StringRefAddr("user", user));
		}
		if (password != null) {
			reference.add(new StringRefAddr("password", this.password));
		}

		reference.add(new StringRefAddr("loginTimeout", Integer.toString(loginTimeout)));
		return reference;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
