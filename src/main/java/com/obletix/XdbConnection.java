/*
 * Implements a JDBC connection over a ServerConnection handle, which connect() opens and close()
 * or finalization releases. The statement and metadata factories require a completed connect(),
 * checked through connectionId, while isClosed reports on the handle. Transactions are driven
 * explicitly: turning autocommit off begins server work, and commit or rollback in that mode end
 * it and at once begin the next.
 */
package com.obletix;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class XdbConnection extends BaseConnection {

    private ServerConnection handle = null;
    /**
     * Created on first createStatement; only plain statements are added, and its size is what
     * toString reports as open statements.
     */
    private Vector statements = null;
    private Properties properties = new Properties();
    private String url = null;
    /**
     * Set from the server's version info; checkOpen treats null as not connected.
     */
    private String connectionId = null;

    /**
     * Copies each required property, failing on the first one missing, then opens the handle and
     * database. On any failure a partly opened handle is closed and nulled, and non-SQL errors
     * become an SQLException carrying their message.
     */
    public void connect(Properties newProperties) throws SQLException {
        boolean failed = false;
        try {
            for (int i = 0; i < DriverConstants.CONNECTION_PROPERTY_NAMES.length; i++) {
                String value = newProperties.getProperty(DriverConstants.CONNECTION_PROPERTY_NAMES[i]);
                if (value == null) {
                    throw new SQLException("Connection property does not specified: " + DriverConstants.CONNECTION_PROPERTY_NAMES[i]);
                }
                properties.put(DriverConstants.CONNECTION_PROPERTY_NAMES[i], value);
            }
            handle = new ServerConnection(newProperties);
            handle.openDatabase(newProperties.getProperty("database"));
            connectionId = handle.getVersionInfo();
        } catch (SQLException e) {
            failed = true;
            throw e;
        } catch (Throwable e) {
            failed = true;
            throw new SQLException(e.getMessage());
        } finally {
            if (failed && handle != null) {
                handle.close();
                handle = null;
            }
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
            // The 5003 is passed as the vendor code, with a null SQLState.
            throw new SQLException("updatable resultset not supported", null, 5003);
        }
        XdbStatement statement = new XdbStatement(this, resultSetType, resultSetConcurrency);
        if (statements == null) {
            statements = new Vector();
        }
        statements.add(statement);
        return statement;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        return new MetaDataImpl(this);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        return new CallableStatementStub(this, sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        checkOpen();
        return new SqlPreparedStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLException("Savepoint not supported");
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLException("Savepoint not supported");
    }

    public Savepoint setSavepoint() throws SQLException {
        throw new SQLException("Savepoint is not supported");
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLException("Savepoint is not supported");
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[XDB driver:");
        buf.append("connection_id=" + connectionId);
        buf.append(",URL=" + url);

        for (int i = 0; i < DriverConstants.CONNECTION_PROPERTY_NAMES.length; i++) {
            String key = DriverConstants.CONNECTION_PROPERTY_NAMES[i];
            buf.append(", " + key + "=" + properties.getProperty(key));
        }
        buf.append(",no_of_open_statements=" + ((statements == null) ? 0 : statements.size()));
        buf.append("]");
        return buf.toString();
    }

    public void close() throws SQLException {
        releaseResources();
    }

    public boolean isClosed() throws SQLException {
        return (handle == null);
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    /**
     * Unchanged values return early, so no extra commit or begin reaches the server; enabling
     * commits the open transaction.
     */
    public void setAutoCommit(boolean b) throws SQLException {
        if (autoCommit == b) {
            return;
        }
        if (b) {
            commitTransaction();
        } else {
            beginTransaction();
        }
        autoCommit = b;
    }

    public int getTransactionIsolation() throws SQLException {
        // Zero means not yet fetched; the first call asks the server and caches the answer.
        if (transactionIsolation == 0) {
            transactionIsolation = handle.getTransactionIsolation();
        }
        return transactionIsolation;

    }

    /**
     * The cached value becomes the level the server reports back.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        transactionIsolation = handle.setTransactionIsolation(level);
    }

    public void commit() throws SQLException {
        if (autoCommit) {
            throw new SQLException("Autocommit mode is on - cannot rollback");
        }
        // Beginning right after committing keeps a transaction open for as long as autocommit
        // stays off.
        commitTransaction();
        beginTransaction();
    }

    public void rollback() throws SQLException {
        if (autoCommit) {
            throw new SQLException("Autocommit mode is on - cannot rollback");
        }
        rollbackTransaction();
        beginTransaction();
    }

    public void removeStatement(Statement stmt) {
        if (statements == null || stmt == null) {
            return;
        }
        try {
            // Errors during removal are ignored; a statement not in the list is left as is.
            statements.removeElement(stmt);
        } catch (Exception ex) {
        }
    }

    public ServerConnection getHandle() {
        return handle;
    }

    public String getCatalog() throws SQLException {
        return handle.getDatabase();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Properties getProperties() {
        // Returns an empty Properties with the stored ones as defaults: getProperty finds them,
        // but they are not its own entries, and changes to it leave this connection untouched.
        return new Properties(properties);
    }

    public void beginTransaction() throws SQLException {
        handle.beginWork();
    }

    public void commitTransaction() throws SQLException {
        handle.commitWork();
    }

    public void rollbackTransaction() throws SQLException {
        handle.rollbackWork();
    }

    private void closeHandle() {
        if (handle != null) {
            handle.close();
        }
        handle = null;
    }

    /**
     * Runs the same release as close, a no-op on an already closed handle, then defers to Object
     * finalization, ignoring its errors.
     */
    public void finalize() {
        releaseResources();
        try {
            super.finalize();
        } catch (Throwable ex) {
        }
    }

    /**
     * Drops the statement list without closing its statements, then closes the handle; the null
     * check in closeHandle makes repeat calls harmless.
     */
    private void releaseResources() {
        if (statements != null) {
            statements = null;
        }
        closeHandle();
    }

    private void checkOpen() throws SQLException {
        if (connectionId == null) {
            throw SqlErrorFactory.createException(6003);
        }
    }
}
