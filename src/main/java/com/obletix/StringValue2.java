/*
 * Holds a single String as a ResultValue, reporting null when the string is null and exposing it
 * through getValue, getValue3 and toString alike.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * StringValue2 is an implementation of ResultValue for Strings.
 */

public class StringValue2 implements ResultValue 
{
  public String value = null;

  /**
   * Creates a value holding the given string
   */
  public StringValue2(String value) 
  {
      this.value = value;
  }

  /**
   * Gets the internal value
   */
  public String getValue3()
  {
    return this.value;
  }

  public int getType() 
  {
      return 12;
  }

  public boolean isNull() 
  {
    // An empty string is not null here; only a null reference is.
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
      // Encodes with the named charset, then decodes the bytes with the platform default charset;
      // an unknown charset name throws UnsupportedEncodingException, and a null value returns null
      // before any encoding.
      return new String(this.value.getBytes(encoding));
  }

}
