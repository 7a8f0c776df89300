/*
 * Implements a JDBC prepared statement by text substitution: the SQL is cut at each unquoted '?'
 * when the statement is built, each setter stores a ready-made SQL literal for one 1-based slot,
 * and each execute or batch call splices fragments and literals back into one string for the
 * inherited String-taking methods. Strings, dates and times are wrapped in single quotes, with
 * embedded quotes doubled, while numbers go in unquoted. parameterSet records which slots were
 * bound, so an unbound slot fails at execution, not at binding. Bindings persist across executions
 * until clearParameters or a rebind.
 */
package com.obletix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;

public class SqlPreparedStatement extends XdbStatement implements PreparedStatement {

    /**
     * Literal SQL text between placeholders in order; for n placeholders it holds n+1 entries, the
     * first before slot 1 and the last after slot n, which may be empty.
     */
    private LinkedList fragments = null;
    /**
     * True once slot i+1 has been bound by any setter, setNull included; kept apart from
     * parameterValues because a bound SQL NULL is stored as a null String.
     */
    public boolean[] parameterSet = null;
    /**
     * SQL literal text per slot, already quoted and escaped by the setter, or null for SQL NULL.
     */
    public String[] parameterValues = null;

    /**
     * The SQL is split once here; later setters only fill slots, so the placeholder count is fixed
     * for the statement's lifetime.
     */
    public SqlPreparedStatement(XdbConnection con, String sql) {
        super(con);
        translateEscapes(sql);
    }

    /**
     * Same parsing as the two-argument constructor; result-set type and concurrency are handed to
     * the superclass unchanged.
     */
    public SqlPreparedStatement(XdbConnection con, String sql, int resultSetType, int resultSetConcurrency) {
        super(con, resultSetType, resultSetConcurrency);
        translateEscapes(sql);
    }

    /**
     * Splits the SQL at each '?' outside single-quoted literals and sizes the parameter arrays to
     * match. For example, "a=? and b=?" gives fragments "a=", " and b=" and "", and two slots.
     * "x=? y" gives fragments "x=" and " y", and one slot.
     */
    private void translateEscapes(String sql) {
        this.fragments = new LinkedList();
        StringBuffer part = new StringBuffer();
        // Tracks whether the scan is inside a single-quoted literal; only the single quote
        // character changes it.
        boolean inQuote = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // A doubled quote inside a literal toggles twice and leaves the state as it was: in
            // 'it''s ?' the ? is still seen as quoted and stays in the text.
            if (c == '\'')
                inQuote = !inQuote;
            // An unquoted ? closes the current fragment and is not itself copied; every other
            // character, quotes included, is kept.
            if (c == '?' && !inQuote) {
                fragments.add(part.toString());
                part.setLength(0);
            } else
                part.append(c);
        }
        // The trailing fragment is always added, even when empty, which keeps fragments one longer
        // than the slot count; SQL with no ? gives one fragment and zero slots.
        fragments.add(part.toString());

        // One slot sits between each pair of adjacent fragments.
        this.parameterValues = new String[ fragments.size()-1 ]; // Allocate parameter values
        // Both arrays share one length; every setter and resetState index them together.
        this.parameterSet = new boolean[ this.parameterValues.length ];
        for (int i = 0; i < this.parameterValues.length; i++) {
            this.parameterValues[i] = null;
            this.parameterSet[i] = false;
        }
    }

    /**
     * Returns the text for a numeric literal. The standard boxed types and exact BigDecimal or
     * BigInteger use toString directly; any other Number, subclasses of BigDecimal included since
     * the check compares getClass, is parsed back through BigDecimal, so only text that reads as a
     * decimal number is accepted.
     */
    private static String numberLiteral(Number x) throws SQLException {
        if (x instanceof Integer || x instanceof Long || x instanceof Short || x instanceof Byte
                || x instanceof Double || x instanceof Float
                || x.getClass() == BigDecimal.class || x.getClass() == BigInteger.class)
            return x.toString();
        try {
            return new BigDecimal(x.toString()).toString();
        } catch (NumberFormatException e) {
            // A toString that BigDecimal cannot parse, such as one containing letters, is reported
            // as SQLException instead of NumberFormatException.
            throw new SQLException("Invalid numeric value");
        }
    }

    /**
     * Builds the SQL to run by following each fragment with the literal of the next slot. For
     * fragments "a=", " and b=", "" with values 1 and 'x', the result is a=1 and b='x'. The first
     * unbound slot aborts with a 1-based message, so no partial text is returned, and the bindings
     * are only read, never changed.
     */
    private String resetState() throws SQLException {
        StringBuffer sb = new StringBuffer();
        int sequenceNumber = 0;
        for (Iterator i = this.fragments.iterator(); i.hasNext();) {
            sb.append(i.next());
            // The final fragment has no slot after it; this check skips it, since sequenceNumber
            // has reached parameterValues.length by then.
            if (sequenceNumber < this.parameterValues.length) {
                if (this.parameterSet[sequenceNumber]) {
                    // A slot bound by setNull holds a null String, which StringBuffer.append
                    // writes as the four letters null, so SQL NULL appears in the statement text.
                    sb.append(this.parameterValues[sequenceNumber]); // Append the designated parameter if any
                    sequenceNumber++;
                }
                else
                    throw new SQLException("Parameter " + (sequenceNumber+1) + " is not defined");
            }
        }
        return sb.toString();
    }

    // java.sql.PreparedStatement
    public int executeUpdate() throws SQLException {
        // Each run rebuilds the text from the current bindings, so slots left bound from the
        // previous run are reused.
        return executeUpdate(resetState());
    }

    // java.sql.PreparedStatement
    public void addBatch() throws SQLException {
        // The batch receives the SQL as expanded now, as an immutable String; rebinding afterwards
        // does not alter statements already added.
        addBatch(resetState());
    }

    // java.sql.PreparedStatement
    public void clearParameters() throws SQLException {
        // Unbinds every slot; the next execute or addBatch fails until all slots are set again.
        for (int i = 0; i < this.parameterValues.length; i++) {
            this.parameterValues[i] = null;
            this.parameterSet[i] = false;
        }
    }

    // java.sql.PreparedStatement
    public boolean execute() throws SQLException {
        return execute(resetState());
    }

    // java.sql.PreparedStatement
    public void setByte(int parameterIndex, byte x) throws SQLException {
        // parameterIndex is 1-based as in JDBC; an index outside 1..n raises
        // ArrayIndexOutOfBoundsException from the array rather than SQLException. Integral values
        // go in as their decimal text.
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setDouble(int parameterIndex, double x) throws SQLException {
        // The text comes from Java's double-to-string conversion, so large or small values appear
        // in exponent form, e.g. 1.0E10.
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setFloat(int parameterIndex, float x) throws SQLException {
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setInt(int parameterIndex, int x) throws SQLException {
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // A null value with the flag set marks SQL NULL; resetState writes it as null whatever
        // sqlType is.
        this.parameterValues[parameterIndex-1] = null;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setLong(int parameterIndex, long x) throws SQLException {
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setShort(int parameterIndex, short x) throws SQLException {
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        // Booleans go in unquoted as true or false.
        this.parameterValues[parameterIndex-1] = ""+x;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        // A null array becomes SQL NULL; otherwise the ByteFormatter text is quoted with any
        // single quote doubled, so it stays one literal.
        if (x == null)
            this.parameterValues[parameterIndex-1] = null;
        else
            this.parameterValues[parameterIndex-1] = "'"+ByteFormatter.bytesToString(x).replace("'","''")+"'";
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // These stream setters throw the unchecked UnsupportedOperationException, unlike the
        // overloads further down, which throw SQLFeatureNotSupportedException, a kind of
        // SQLException.
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setObject(int parameterIndex, Object x) throws SQLException {
        // Numbers go unquoted through numberLiteral; anything else uses its toString inside single
        // quotes with quotes doubled, so the string O'Neil becomes 'O''Neil'.
        if (x == null)
            this.parameterValues[parameterIndex-1] = null;
        else if (x instanceof Number)
            this.parameterValues[parameterIndex-1] = numberLiteral((Number)x);
        else
            this.parameterValues[parameterIndex-1] = "'"+x.toString().replaceAll("'","''")+"'";
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        // Delegates with a scale or length of 0.
        setObject(parameterIndex, x, targetSqlType, 0);
    }

    // java.sql.PreparedStatement
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // A null value becomes SQL NULL before the type is looked at, so even a type code the
        // switch rejects is accepted for null.
        if (x == null)
            setNull(parameterIndex, targetSqlType);
        else {
            // targetSqlType picks the ByteFormatter conversion and so the Java type whose text is
            // stored; numeric kinds are unquoted, while character, binary and date/time kinds are
            // quoted.
            switch (targetSqlType) {
                case Types.BIT:
                case Types.TINYINT:
                    // BIT and TINYINT share the byte conversion.
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toByte(x);
                    break;
                case Types.INTEGER:
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toInt(x);
                    break;
                case Types.BIGINT:
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toLong(x);
                    break;
                case Types.SMALLINT:
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toShort(x);
                    break;
                case Types.FLOAT:
                case Types.REAL:
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toFloat(x);
                    break;
                case Types.DOUBLE:
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toDouble(x);
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    this.parameterValues[parameterIndex-1] = ""+ByteFormatter.toBigDecimal(x);
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    // Binary types are sent as quoted text too, with single quotes doubled as for
                    // CHAR.
                    this.parameterValues[parameterIndex-1] = "'"+ByteFormatter.toStringValue(x).replaceAll("'","''")+"'";
                    break;
                case Types.DATE:
                    // Date, time and timestamp conversions each get a fresh Calendar for the
                    // default time zone and locale.
                    this.parameterValues[parameterIndex-1] = "'"+ByteFormatter.toDate(x, Calendar.getInstance())+"'";
                    break;
                case Types.TIME:
                    this.parameterValues[parameterIndex-1] = "'"+ByteFormatter.toTime(x, Calendar.getInstance())+"'";
                    break;
                case Types.TIMESTAMP:
                    this.parameterValues[parameterIndex-1] = "'"+ByteFormatter.toTimestamp(x, Calendar.getInstance())+"'";
                    break;
                default:
                    // Any other type code, for example Types.BLOB, throws here; because nothing
                    // was assigned, the slot's value and flag keep what they held before.
                    throw new SQLException("Insupported SQL Type");
            }
            // The flag is set only after a conversion succeeded, so a failing conversion leaves
            // the slot as it was.
            this.parameterSet[parameterIndex-1] = true;
        }
    }

    // java.sql.PreparedStatement
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        // Same effect as the two-argument setNull; neither sqlType nor typeName changes the stored
        // text.
        this.parameterValues[parameterIndex-1] = null;
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setString(int parameterIndex, String x) throws SQLException {
        // null becomes SQL NULL; any other string is wrapped in single quotes with each embedded
        // quote doubled.
        if (x == null)
            this.parameterValues[parameterIndex-1] = null;
        else
            this.parameterValues[parameterIndex-1] = "'"+x.replaceAll("'","''")+"'";
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        // A null BigDecimal is turned into the text "null" by string concatenation, which
        // resetState emits just as it does for setNull; other values go through numberLiteral.
        this.parameterValues[parameterIndex-1] = x == null ? ""+x : numberLiteral(x);
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setDate(int parameterIndex, Date x) throws SQLException {
        // The value is inserted as its toString between single quotes; the Calendar overloads
        // below pass their value here.
        this.parameterValues[parameterIndex-1] = x == null ? null : "'"+x+"'";
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    // java.sql.PreparedStatement
    public ResultSet executeQuery() throws SQLException {
        return executeQuery(resetState());
    }

    // java.sql.PreparedStatement
    public ResultSetMetaData getMetaData() throws SQLException {
        // Unlike most unsupported calls here, this one throws a checked SQLException.
        throw new SQLException("Getting metadata from prepared statement is not supported");
    }

    // java.sql.PreparedStatement
    public void setTime(int parameterIndex, Time x) throws SQLException {
        // Time and Timestamp are quoted from their own toString text with no escaping step, as
        // setDate does.
        this.parameterValues[parameterIndex-1] = x == null ? null : "'"+x+"'";
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        this.parameterValues[parameterIndex-1] = x == null ? null : "'"+x+"'";
        this.parameterSet[parameterIndex-1] = true;
    }

    // java.sql.PreparedStatement
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        setDate(parameterIndex, x);
    }

    // java.sql.PreparedStatement
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        setTime(parameterIndex, x);
    }

    // java.sql.PreparedStatement
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        setTimestamp(parameterIndex, x);
    }

    /**
     * These overloads throw SQLFeatureNotSupportedException, which callers can catch as
     * SQLException.
     */
    public void setAsciiStream(int arg0, InputStream arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBinaryStream(int arg0, InputStream arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setCharacterStream(int arg0, Reader arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(int arg0, InputStream arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(int arg0, Reader arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(int arg0, Reader arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setRowId(int arg0, RowId arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * National-character text is rejected here even though setString accepts ordinary strings.
     */
    public void setNString(int arg0, String arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(int arg0, Reader arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int arg0, Reader arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int arg0, NClob arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }
}
