/*
 * Typed cell value from a result row, with its JDBC type code, a null flag, string encoding and
 * raw object access.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public interface ResultValue {
  public int getType();

  public void setType(int jdbcType);

  public boolean isNull();

  public void setNull(boolean value);

  public String toString();

  public String encode(String format) throws UnsupportedEncodingException;

  public Object getValue() throws SQLException;

  public void setValue(Object o) throws SQLException;

}
