package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Holds the text of a CLOB column; a null string stands for the SQL null value.
 */
public class ClobValue implements ResultValue
{
  public String value = null;

  public ClobValue(String value)
  {
      this.value = value;
  }

  public int getType()
  {
      return Types.CLOB;
  }

  public boolean isNull()
  {
    return this.value == null;
  }

  public void setNull(boolean isNull)
  {
  }

  public void setType(int type)
  {
  }

  public Object getValue()
    throws SQLException
  {
    return this.value;
  }

  public void setValue(Object newValue)
    throws SQLException
  {
  }

  @Override
  public String toString()
  {
      return this.value;
  }

  public String encode(String encoding)
    throws UnsupportedEncodingException
  {
      if (this.value == null) return null;
      return new String(this.value.getBytes(encoding));
  }
}
