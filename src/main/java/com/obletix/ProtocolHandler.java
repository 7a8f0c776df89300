/*
 * Serves rows to JDBC callers one at a time, forward only, where each row is a ResultValue[] taken
 * from the list of the packet the reader currently holds, or from a list given at construction.
 * next() walks position through that list. When the list is used up and the reader is not at EOF,
 * it fetches the next packet into the same reader, decodes it and carries on, while rowNumber
 * counts rows across all packets and is capped by the statement's max rows. Typed getters go
 * through value(), which checks state, records wasNull and hands the object to ByteFormatter or a
 * local conversion. Name-based getters resolve an index with findColumn first. Scrolling, updating
 * and most JDBC 4 calls throw.
 */
package com.obletix;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Forward-only, read-only java.sql.ResultSet over rows in ResultReader form: either type 66
 * packets read from the server, the next one fetched (request 11 through the statement) when the
 * rows of the last are used up, or rows built locally with their column descriptions.
 */
public class ProtocolHandler implements ResultSet {

    /**
     * Holds only the current packet; fetch() overwrites its header and body in place, so this
     * object stays the same for close(); null for locally built rows, which makes next() stop at
     * the end of the list.
     */
    protected ResultReader reader = null;
    /**
     * Used only for metadata and name lookup; the number of values a getter accepts comes from the
     * current row's length, not from this array.
     */
    protected ColumnInfo2[] columns = null;

    /**
     * May be null; when set it supplies the max-rows cap, the initial fetch size, later packets
     * and the remote close.
     */
    private XdbStatement statement = null;
    /**
     * Rows of the current packet only; each fetch replaces the list, so rows of earlier packets
     * can no longer be reached.
     */
    private List rows = null;
    /**
     * Index of the current row within rows; -1 means before the first row of the current list.
     */
    private int position = -1;
    private ResultValue[] currentRow = null;
    /**
     * 1-based count of rows returned over all packets, compared with the max-rows cap and reported
     * by getRow().
     */
    private int rowNumber = 0;
    /**
     * Read from the statement once at construction; setFetchSize changes only this copy, which
     * fetch() sends with each later request. Zero is allowed.
     */
    private int fetchSize = 0;
    /**
     * Becomes true when a second packet has been loaded and never resets, so from then on
     * beforeFirst() refuses.
     */
    private boolean fetched = false;
    /**
     * Set only by noMoreRows(), and only when at least one row was returned first.
     */
    private boolean afterLast = false;
    /**
     * Result of the latest value() call; getters that fail before reaching value() leave it
     * unchanged.
     */
    private boolean wasNull = false;
    private boolean closed = false;

    /**
     * Leaves reader, columns and rows null; a subclass must fill them, since with both reader and
     * rows null next() returns false at once.
     */
    protected ProtocolHandler() {
    }

    /**
     * Reads the first packet of reader; statement (may be null) fetches the next packets.
     */
    public ProtocolHandler(XdbStatement statement, ResultReader reader) throws SQLException {
        this.statement = statement;
        this.reader = reader;
        // Without a statement the fetch size stays 0.
        if (statement != null) {
            fetchSize = statement.getFetchSize();
        }
        // The first packet is decoded here, so columns are available to getMetaData() before any
        // call to next().
        initialize();
    }

    /**
     * Rows held locally, each a ResultValue[]; null rows give an empty result.
     */
    public ProtocolHandler(XdbStatement statement, ColumnInfo2[] columns, List rows) {
        this.statement = statement;
        this.columns = columns;
        // reader stays null and position keeps its initial -1, so next() walks this list from
        // index 0 and stops at its end instead of fetching.
        this.rows = rows;
    }

    /**
     * Decodes the packet the reader holds and takes its columns and rows.
     */
    protected void initialize() throws SQLException {
        // readRows() runs before getColumns() and getRows(), so both reflect the packet now held.
        reader.readRows();
        columns = reader.getColumns();
        rows = reader.getRows();
        // Reset so that the next call to next() takes index 0 of the new list.
        position = -1;
    }

    /**
     * Loads the next packet into the reader, from the server through the statement.
     */
    public void fetch() throws SQLException {
        // next() only fetches while the reader is not at EOF, so a reader-backed set built without
        // a statement that has more packets to read fails here.
        if (statement == null) {
            throw new SQLException("no statement to fetch more rows with");
        }
        // The request carries the reader's status text, the same value getCursorName() returns,
        // and this set's fetch size. The reply's header and buffer are copied into the existing
        // reader.
        ResultReader next = statement.sendRawQuery(reader.getStatusText(), fetchSize);
        reader.setHeader(next.writeHeader());
        reader.setBody(next.getBuffer());
    }

    /**
     * Replaces the column descriptions that the metadata and column names are taken from.
     */
    public void setFilter(ColumnInfo2[] columns) {
        // Rows are not touched. Later getMetaData() and findColumn() calls see the new array.
        this.columns = columns;
    }

    public boolean next() throws SQLException {
        checkOpen();
        // A cap of 0 or less means no limit. With a cap of 10, the eleventh call finds rowNumber
        // 10 and returns false, even if rows or packets remain.
        if (statement != null && statement.getMaxRows() > 0 && rowNumber >= statement.getMaxRows()) {
            return noMoreRows();
        }
        // A loop rather than an if, so a fetched packet with zero rows that is not EOF leads
        // straight to another fetch. A null list with a null reader ends the result at once.
        while (rows == null || position + 1 >= rows.size()) {
            // A null reader means the rows were built locally, so there is nothing more to fetch.
            if (reader == null || reader.isEof()) {
                return noMoreRows();
            }
            fetch();
            // Marked before decoding, because once a new packet arrives the rows of the earlier
            // one are gone.
            fetched = true;
            reader.readRows();
            rows = reader.getRows();
            position = -1;
        }
        // position and rowNumber advance together. The cast requires every list element to be a
        // ResultValue[].
        position++;
        rowNumber++;
        currentRow = (ResultValue[]) rows.get(position);
        return true;
    }

    private boolean noMoreRows() {
        // An empty result leaves afterLast false, as does a call made before any row was read.
        // Reaching the max-rows cap after at least one row sets it true.
        afterLast = rowNumber > 0;
        currentRow = null;
        return false;
    }

    /**
     * Rewinds while every row read so far is still held, that is before a second packet came.
     */
    public void beforeFirst() throws SQLException {
        checkOpen();
        // Checked first, because after a fetch the rows of the first packet are no longer held.
        // Resetting rowNumber also restarts the max-rows count from zero.
        if (fetched) {
            throw new SQLException("result set is TYPE_FORWARD_ONLY");
        }
        position = -1;
        rowNumber = 0;
        currentRow = null;
        afterLast = false;
    }

    /**
     * Closes the server's result too (request 13) when it came from the server.
     */
    public void close() throws SQLException {
        // A second close() returns at once, so the remote close happens at most once.
        if (closed) {
            return;
        }
        closed = true;
        // Once closed, every call that runs checkOpen() throws before it would use these fields.
        rows = null;
        currentRow = null;
        // Skipped for locally built rows, for sets without a statement and for readers whose
        // status text is null.
        if (statement != null && reader != null && reader.getStatusText() != null) {
            statement.closeRemoteResult(reader);
        }
    }

    public boolean wasNull() throws SQLException {
        // Not guarded by checkOpen(), so this still answers after close().
        return wasNull;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // A new ResultFilter is built on each call over the columns array held at that moment, so
        // it reflects the latest setFilter().
        return new ResultFilter(columns);
    }

    /**
     * Matches the label first, then the name, ignoring case.
     */
    public int findColumn(String columnName) throws SQLException {
        checkOpen();
        // Two passes, so a columnName match anywhere wins over an earlier schemaName match. With
        // columns [(name "a", schemaName "id"), (name "id")], findColumn("id") returns 2. Indexes
        // are 1-based.
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columnName.equalsIgnoreCase(columns[i].columnName)) {
                return i + 1;
            }
        }
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columnName.equalsIgnoreCase(columns[i].schemaName)) {
                return i + 1;
            }
        }
        // Also reached when columns is null, because both loops then stop at once.
        throw new SQLException("Column not found: " + columnName);
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("result set is closed");
        }
    }

    /**
     * The checks run in this order: closed, no current row, then the index against the current
     * row's length. A null array entry and a ResultValue reporting isNull() both count as SQL
     * NULL.
     */
    private Object value(int columnIndex) throws SQLException {
        checkOpen();
        if (currentRow == null) {
            throw new SQLException("no current row");
        }
        if (columnIndex < 1 || columnIndex > currentRow.length) {
            throw new SQLException("invalid column index " + columnIndex);
        }
        ResultValue v = currentRow[columnIndex - 1];
        wasNull = v == null || v.isNull();
        return wasNull ? null : v.getValue();
    }

    public String getString(int columnIndex) throws SQLException {
        Object o = value(columnIndex);
        // The text comes from ResultValue.toString(), not from the unwrapped object's toString().
        return o == null ? null : currentRow[columnIndex - 1].toString();
    }

    /**
     * Conversion cases: NULL gives false; a Number is true when its intValue() is nonzero, so 2
     * gives true and 0.5 gives false; any other object is trimmed text, true only for "t", "true"
     * in any case, or "1".
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        Object o = value(columnIndex);
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        String s = o.toString().trim();
        return s.equalsIgnoreCase("t") || s.equalsIgnoreCase("true") || s.equals("1");
    }

    /**
     * The numeric getters pass the raw object, which may be null, to ByteFormatter. What NULL
     * turns into is left to that class, and wasNull() tells it apart from a real value.
     */
    public byte getByte(int columnIndex) throws SQLException {
        return ByteFormatter.toByte(value(columnIndex));
    }

    public short getShort(int columnIndex) throws SQLException {
        return ByteFormatter.toShort(value(columnIndex));
    }

    public int getInt(int columnIndex) throws SQLException {
        return ByteFormatter.toInt(value(columnIndex));
    }

    public long getLong(int columnIndex) throws SQLException {
        return ByteFormatter.toLong(value(columnIndex));
    }

    public float getFloat(int columnIndex) throws SQLException {
        return ByteFormatter.toFloat(value(columnIndex));
    }

    public double getDouble(int columnIndex) throws SQLException {
        return ByteFormatter.toDouble(value(columnIndex));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return ByteFormatter.toBigDecimal(value(columnIndex));
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal d = getBigDecimal(columnIndex);
        // HALF_UP rounds ties away from zero: 2.345 with scale 2 gives 2.35, and -2.345 gives
        // -2.35.
        return d == null ? null : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        Object o = value(columnIndex);
        // A byte[] value is returned as this very array, not a copy made here. A Blob is read
        // whole from position 1 with its length cast to int. Any other value becomes its text in
        // the platform's default charset.
        if (o == null || o instanceof byte[]) {
            return (byte[]) o;
        }
        if (o instanceof Blob) {
            Blob b = (Blob) o;
            return b.getBytes(1, (int) b.length());
        }
        return o.toString().getBytes();
    }

    public Date getDate(int columnIndex) throws SQLException {
        // The default Calendar carries the JVM's default time zone and locale. The same holds for
        // getTime and getTimestamp without a Calendar.
        return getDate(columnIndex, Calendar.getInstance());
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return ByteFormatter.toDate(value(columnIndex), cal);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return getTime(columnIndex, Calendar.getInstance());
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return ByteFormatter.toTime(value(columnIndex), cal);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return getTimestamp(columnIndex, Calendar.getInstance());
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return ByteFormatter.toTimestamp(value(columnIndex), cal);
    }

    public Object getObject(int columnIndex) throws SQLException {
        // Returns the unwrapped value as held, or null for SQL NULL.
        return value(columnIndex);
    }

    public Object getObject(int columnIndex, Map map) throws SQLException {
        // The type map is ignored.
        return getObject(columnIndex);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        // The bytes use the platform's default charset, not ASCII as such.
        return s == null ? null : new ByteArrayInputStream(s.getBytes());
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        byte[] b = getBytes(columnIndex);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        return s == null ? null : new StringReader(s);
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        Object o = value(columnIndex);
        if (o == null || o instanceof Blob) {
            return (Blob) o;
        }
        // A value that is neither NULL nor a Blob goes through getBytes(), so value() runs a
        // second time, and those bytes are wrapped in a BinaryBlob.
        return new BinaryBlob(getBytes(columnIndex));
    }

    public Clob getClob(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        // The SerialClob holds its own copy of the string's characters.
        return s == null ? null : new javax.sql.rowset.serial.SerialClob(s.toCharArray());
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    public Array getArray(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getArray");
    }

    public URL getURL(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        try {
            // A malformed URL is reported as an SQLException carrying only the original message.
            return s == null ? null : new URL(s);
        } catch (MalformedURLException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public String getString(String columnName) throws SQLException {
        // Each name-based getter runs findColumn() on every call, a linear scan over columns, then
        // delegates to the index version.
        return getString(findColumn(columnName));
    }

    public boolean getBoolean(String columnName) throws SQLException {
        return getBoolean(findColumn(columnName));
    }

    public byte getByte(String columnName) throws SQLException {
        return getByte(findColumn(columnName));
    }

    public short getShort(String columnName) throws SQLException {
        return getShort(findColumn(columnName));
    }

    public int getInt(String columnName) throws SQLException {
        return getInt(findColumn(columnName));
    }

    public long getLong(String columnName) throws SQLException {
        return getLong(findColumn(columnName));
    }

    public float getFloat(String columnName) throws SQLException {
        return getFloat(findColumn(columnName));
    }

    public double getDouble(String columnName) throws SQLException {
        return getDouble(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        return getBigDecimal(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnName), scale);
    }

    public byte[] getBytes(String columnName) throws SQLException {
        return getBytes(findColumn(columnName));
    }

    public Date getDate(String columnName) throws SQLException {
        return getDate(findColumn(columnName));
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException {
        return getDate(findColumn(columnName), cal);
    }

    public Time getTime(String columnName) throws SQLException {
        return getTime(findColumn(columnName));
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
        return getTime(findColumn(columnName), cal);
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
        return getTimestamp(findColumn(columnName));
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnName), cal);
    }

    public Object getObject(String columnName) throws SQLException {
        return getObject(findColumn(columnName));
    }

    public Object getObject(String columnName, Map map) throws SQLException {
        return getObject(findColumn(columnName), map);
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        return getAsciiStream(findColumn(columnName));
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        return getUnicodeStream(findColumn(columnName));
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        return getBinaryStream(findColumn(columnName));
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
        return getCharacterStream(findColumn(columnName));
    }

    public Blob getBlob(String columnName) throws SQLException {
        return getBlob(findColumn(columnName));
    }

    public Clob getClob(String columnName) throws SQLException {
        return getClob(findColumn(columnName));
    }

    public Ref getRef(String columnName) throws SQLException {
        return getRef(findColumn(columnName));
    }

    public Array getArray(String columnName) throws SQLException {
        return getArray(findColumn(columnName));
    }

    public URL getURL(String columnName) throws SQLException {
        return getURL(findColumn(columnName));
    }

    public SQLWarning getWarnings() throws SQLException {
        // No warnings are ever kept, so this is always null and clearWarnings() has nothing to
        // clear.
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public String getCursorName() throws SQLException {
        // Null for locally built rows.
        return reader == null ? null : reader.getStatusText();
    }

    public Statement getStatement() throws SQLException {
        return statement;
    }

    public int getRow() throws SQLException {
        // Returns 0 both before the first row and after the end, since currentRow is null in both
        // cases.
        return currentRow == null ? 0 : rowNumber;
    }

    public boolean isBeforeFirst() throws SQLException {
        // True only while no row has been returned and the current list is non-empty, so an empty
        // result reports false. After beforeFirst() it is true again.
        return rowNumber == 0 && rows != null && rows.size() > 0;
    }

    public boolean isAfterLast() throws SQLException {
        return afterLast;
    }

    public boolean isFirst() throws SQLException {
        return currentRow != null && rowNumber == 1;
    }

    public boolean isLast() throws SQLException {
        // The current row must be the last of the current list, and no further packet may follow;
        // a null reader means rows built locally.
        return currentRow != null && position == rows.size() - 1 && (reader == null || reader.isEof());
    }

    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException {
        if (direction != FETCH_FORWARD) {
            // Only FETCH_FORWARD is accepted; asking for it again does nothing.
            throw SqlErrorFactory.createException(5004, "driver supports FETCH_FORWARD only");
        }
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public void setFetchSize(int rows) throws SQLException {
        if (rows < 0) {
            // Zero is allowed; only negative sizes are refused.
            throw new SQLException("Fetch size must not be negative", null, 5004);
        }
        fetchSize = rows;
    }

    /**
     * A plain SQLException is used here, unlike readOnly(), which builds a
     * SQLFeatureNotSupportedException. A new instance is made on each call.
     */
    private static SQLException forwardOnly() {
        return new SQLException("result set is TYPE_FORWARD_ONLY");
    }

    public void afterLast() throws SQLException {
        throw forwardOnly();
    }

    public boolean first() throws SQLException {
        throw forwardOnly();
    }

    public boolean last() throws SQLException {
        throw forwardOnly();
    }

    public boolean absolute(int row) throws SQLException {
        throw forwardOnly();
    }

    public boolean relative(int rows) throws SQLException {
        throw forwardOnly();
    }

    public boolean previous() throws SQLException {
        throw forwardOnly();
    }

    public boolean rowUpdated() throws SQLException {
        // Rows can never be changed through this set, so all three row-state checks return false.
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        return false;
    }

    private static SQLException readOnly() {
        return new SQLFeatureNotSupportedException("result set is CONCUR_READ_ONLY");
    }

    public void updateNull(int columnIndex) throws SQLException {
        throw readOnly();
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw readOnly();
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw readOnly();
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw readOnly();
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw readOnly();
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw readOnly();
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw readOnly();
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw readOnly();
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw readOnly();
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw readOnly();
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw readOnly();
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw readOnly();
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw readOnly();
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        throw readOnly();
    }

    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        throw readOnly();
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw readOnly();
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw readOnly();
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw readOnly();
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw readOnly();
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw readOnly();
    }

    public void updateNull(String columnName) throws SQLException {
        throw readOnly();
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        throw readOnly();
    }

    public void updateByte(String columnName, byte x) throws SQLException {
        throw readOnly();
    }

    public void updateShort(String columnName, short x) throws SQLException {
        throw readOnly();
    }

    public void updateInt(String columnName, int x) throws SQLException {
        throw readOnly();
    }

    public void updateLong(String columnName, long x) throws SQLException {
        throw readOnly();
    }

    public void updateFloat(String columnName, float x) throws SQLException {
        throw readOnly();
    }

    public void updateDouble(String columnName, double x) throws SQLException {
        throw readOnly();
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        throw readOnly();
    }

    public void updateString(String columnName, String x) throws SQLException {
        throw readOnly();
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        throw readOnly();
    }

    public void updateDate(String columnName, Date x) throws SQLException {
        throw readOnly();
    }

    public void updateTime(String columnName, Time x) throws SQLException {
        throw readOnly();
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
        throw readOnly();
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException {
        throw readOnly();
    }

    public void updateObject(String columnName, Object x) throws SQLException {
        throw readOnly();
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
        throw readOnly();
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
        throw readOnly();
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
        throw readOnly();
    }

    public void updateArray(String columnName, Array x) throws SQLException {
        throw readOnly();
    }

    public void insertRow() throws SQLException {
        throw readOnly();
    }

    public void updateRow() throws SQLException {
        throw readOnly();
    }

    public void deleteRow() throws SQLException {
        throw readOnly();
    }

    public void refreshRow() throws SQLException {
        throw readOnly();
    }

    public void cancelRowUpdates() throws SQLException {
        throw readOnly();
    }

    public void moveToInsertRow() throws SQLException {
        throw readOnly();
    }

    public void moveToCurrentRow() throws SQLException {
        throw readOnly();
    }

    // JDBC 4 and later: not supported

    private static SQLException unsupported() {
        // The exception carries no message, unlike forwardOnly() and readOnly().
        return new SQLFeatureNotSupportedException();
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw unsupported();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw unsupported();
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw unsupported();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw unsupported();
    }

    public int getHoldability() throws SQLException {
        throw unsupported();
    }

    public boolean isClosed() throws SQLException {
        throw unsupported();
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw unsupported();
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw unsupported();
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw unsupported();
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw unsupported();
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw unsupported();
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        throw unsupported();
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw unsupported();
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw unsupported();
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw unsupported();
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw unsupported();
    }

    public String getNString(int columnIndex) throws SQLException {
        throw unsupported();
    }

    public String getNString(String columnLabel) throws SQLException {
        throw unsupported();
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw unsupported();
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw unsupported();
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw unsupported();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw unsupported();
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw unsupported();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw unsupported();
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw unsupported();
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw unsupported();
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw unsupported();
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw unsupported();
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw unsupported();
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw unsupported();
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw unsupported();
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw unsupported();
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw unsupported();
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw unsupported();
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw unsupported();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw unsupported();
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw unsupported();
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw unsupported();
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw unsupported();
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw unsupported();
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw unsupported();
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw unsupported();
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw unsupported();
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw unsupported();
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw unsupported();
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw unsupported();
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw unsupported();
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw unsupported();
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw unsupported();
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw unsupported();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw unsupported();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw unsupported();
    }
}
