/*
 * Gives the prepared statement class the CallableStatement interface, while construction and the
 * rest of statement handling go to SqlPreparedStatement. The out-parameter getters return fixed
 * defaults (zero, false or null) and never read any result, and registerOutParameter and the
 * setters by name keep nothing. The remaining calls, such as row ids, national strings, SQLXML,
 * the long and no-length stream setters and typed getObject, throw
 * SQLFeatureNotSupportedException, so callers can tell those apart from the silent defaults.
 */
package com.obletix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;

public class CallableStatementStub extends SqlPreparedStatement implements CallableStatement {

  /**
   * Passes the connection and SQL text straight to SqlPreparedStatement; nothing else is stored at
   * this level.
   */
  public CallableStatementStub(XdbConnection connection, String sql) {
    super(connection,sql);
  }

  /**
   * Same as the two-argument form, but forwards the fetch and concurrency modes unchanged to the
   * superclass.
   */
  public CallableStatementStub(XdbConnection connection, String sql, int fetchMode, int concurrencyMode) {
    super(connection,sql,fetchMode,concurrencyMode);
  }

  /**
   * Returns false without looking at any value, so after a getter that gave 0 or null the caller
   * cannot learn whether the out value was SQL NULL.
   */
  public boolean wasNull() throws SQLException {
    return false;
  }

  /**
   * Returns 0 for any index, including indexes never registered or out of range; no bounds check
   * is made and no SQLException is raised.
   */
  public byte getByte(int parameterIndex) throws SQLException {
    return 0;
  }

  /**
   * Gives a fixed 0.0 whatever the index, in the same way as getByte.
   */
  public double getDouble(int parameterIndex) throws SQLException {
    return 0.0D;
  }

  public float getFloat(int parameterIndex) throws SQLException {
    return 0.0F;
  }

  /**
   * Returns 0 for every index, so a registered INTEGER out parameter reads as 0 here.
   */
  public int getInt(int parameterIndex) throws SQLException {
    return 0;
  }

  public long getLong(int parameterIndex) throws SQLException {
    return 0L;
  }

  public short getShort(int parameterIndex) throws SQLException {
    return 0;
  }

  /**
   * Returns false for every index, which cannot be told apart from a real false value.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException {
    return false;
  }

  /**
   * Returns null rather than an empty array, so callers must check for null before reading a
   * length.
   */
  public byte[] getBytes(int parameterIndex) throws SQLException {
    return null;
  }

  /**
   * Registers nothing; a later getter for this index still returns its fixed default whatever
   * sqlType says.
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {

  }

  /**
   * The scale is ignored along with the type.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {

  }

  /**
   * Returns null for any index, which callers cannot tell from a parameter holding SQL NULL, since
   * wasNull gives false.
   */
  public Object getObject(int parameterIndex) throws SQLException {
    return null;
  }

  /**
   * Returns null for every index, with no conversion from any registered type.
   */
  public String getString(int parameterIndex) throws SQLException {
    return null;
  }

  /**
   * The user-defined type name is ignored too.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {

  }

  /**
   * The getters by name mirror the ones by index: the name is never looked up, so an unknown name
   * yields the same default as a known one and raises no SQLException.
   */
  public byte getByte(String parameterName) throws SQLException {
    return 0;
  }

  public double getDouble(String parameterName) throws SQLException {
    return 0.0D;
  }

  public float getFloat(String parameterName) throws SQLException {
    return 0.0F;
  }

  public int getInt(String parameterName) throws SQLException {
    return 0;
  }

  public long getLong(String parameterName) throws SQLException {
    return 0L;
  }

  public short getShort(String parameterName) throws SQLException {
    return 0;
  }

  public boolean getBoolean(String parameterName) throws SQLException {
    return false;
  }

  public byte[] getBytes(String parameterName) throws SQLException {
    return null;
  }

  /**
   * The setters by name store nothing, so values given by parameter name never reach the
   * statement.
   */
  public void setByte(String parameterName, byte x) throws SQLException {

  }

  public void setDouble(String parameterName, double x) throws SQLException {

  }

  public void setFloat(String parameterName, float x) throws SQLException {

  }

  /**
   * No out parameter is recorded for the name, and later named getters still return defaults.
   */
  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {

  }

  public void setInt(String parameterName, int x) throws SQLException {

  }

  /**
   * setNull by name is discarded like the other named setters, so no NULL marker is kept.
   */
  public void setNull(String parameterName, int sqlType) throws SQLException {

  }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {

  }

  public void setLong(String parameterName, long x) throws SQLException {

  }

  public void setShort(String parameterName, short x) throws SQLException {

  }

  public void setBoolean(String parameterName, boolean x) throws SQLException {

  }

  public void setBytes(String parameterName, byte[] x) throws SQLException {

  }

  /**
   * The BigDecimal, URL, Array, Blob, Clob, date-time and Ref getters by index all return null.
   */
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    return null;
  }

  /**
   * The scale argument is unused; the result is null whatever scale is asked for.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    return null;
  }

  public URL getURL(int parameterIndex) throws SQLException {
    return null;
  }

  public Array getArray(int parameterIndex) throws SQLException {
    return null;
  }

  public Blob getBlob(int parameterIndex) throws SQLException {
    return null;
  }

  public Clob getClob(int parameterIndex) throws SQLException {
    return null;
  }

  public Date getDate(int parameterIndex) throws SQLException {
    return null;
  }

  public Ref getRef(int parameterIndex) throws SQLException {
    return null;
  }

  public Time getTime(int parameterIndex) throws SQLException {
    return null;
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    return null;
  }

  /**
   * The int-length stream setters by name do nothing, while the long-length and no-length forms
   * further down throw SQLFeatureNotSupportedException.
   */
  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {

  }

  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {

  }

  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {

  }

  /**
   * Returns null for any name, in the same way as the form by index.
   */
  public Object getObject(String parameterName) throws SQLException {
    return null;
  }

  public void setObject(String parameterName, Object x) throws SQLException {

  }

  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {

  }

  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {

  }

  /**
   * The type map is ignored and nothing is converted through it.
   */
  public Object getObject(int i, Map map) throws SQLException {
    return null;
  }

  public String getString(String parameterName) throws SQLException {
    return null;
  }

  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {

  }

  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {

  }

  /**
   * setString by name keeps nothing, so the string is never bound.
   */
  public void setString(String parameterName, String x) throws SQLException {

  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
    return null;
  }

  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {

  }

  public URL getURL(String parameterName) throws SQLException {
    return null;
  }

  public void setURL(String parameterName, URL val) throws SQLException {

  }

  public Array getArray(String parameterName) throws SQLException {
    return null;
  }

  public Blob getBlob(String parameterName) throws SQLException {
    return null;
  }

  public Clob getClob(String parameterName) throws SQLException {
    return null;
  }

  public Date getDate(String parameterName) throws SQLException {
    return null;
  }

  public void setDate(String parameterName, Date x) throws SQLException {

  }

  /**
   * The Calendar forms ignore the calendar and return null, like their plain forms.
   */
  public Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
    return null;
  }

  public Ref getRef(String parameterName) throws SQLException {
    return null;
  }

  public Time getTime(String parameterName) throws SQLException {
    return null;
  }

  public void setTime(String parameterName, Time x) throws SQLException {

  }

  public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    return null;
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    return null;
  }

  public void setTimestamp(String parameterName, Timestamp x) throws SQLException {

  }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
    return null;
  }

  /**
   * The map is ignored here too, and the result is null.
   */
  public Object getObject(String parameterName, Map map) throws SQLException {
    return null;
  }

  public Date getDate(String parameterName, Calendar cal) throws SQLException {
    return null;
  }

  public Time getTime(String parameterName, Calendar cal) throws SQLException {
    return null;
  }

  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
    return null;
  }

  /**
   * The calendar setters by name drop both the value and the calendar.
   */
  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {

  }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {

  }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {

  }

  /**
   * The typed getObject throws instead of returning null, unlike the untyped getObject forms
   * above.
   */
  public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Each method from here to the end throws SQLFeatureNotSupportedException before touching its
   * arguments, so no partial state is left behind.
   */
  public void setAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setAsciiStream(String arg0, InputStream arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(String arg0, InputStream arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(String arg0, Reader arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Row ids are refused both by index and by name.
   */
  public RowId getRowId(int arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public RowId getRowId(String arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setRowId(String arg0, RowId arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * National string, reader and NClob setters all throw, as do the Clob and Blob setters by name
   * below.
   */
  public void setNString(String arg0, String arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNCharacterStream(String arg0, Reader arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNClob(String arg0, Reader arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNClob(String arg0, NClob arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNClob(String arg0, Reader arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClob(String arg0, Reader arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClob(String arg0, Reader arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClob(String arg0, Clob arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBlob(String arg0, InputStream arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBlob(String arg0, Blob arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * NClob getters throw by name and by index.
   */
  public NClob getNClob(String arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public NClob getNClob(int arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * SQLXML is refused in both directions.
   */
  public void setSQLXML(String arg0, SQLXML arg1) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public SQLXML getSQLXML(String arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public SQLXML getSQLXML(int arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * getNString throws, whereas getString returns null, so code that switches between them sees
   * different behaviour on the same parameter.
   */
  public String getNString(String arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getNString(int arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getNCharacterStream(int arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getNCharacterStream(String arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Reader getters throw, including getCharacterStream, which has no silent default.
   */
  public Reader getCharacterStream(String arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getCharacterStream(int arg0) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
