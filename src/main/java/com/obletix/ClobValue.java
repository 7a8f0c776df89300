package com.obletix;

import java.sql.Types;

/**
 * Holds the text of a CLOB column; a null string stands for the SQL null value.
 */
public class ClobValue extends StringValue2
{
  public ClobValue(String value)
  {
      super(value);
  }

  public int getType()
  {
      // Only the reported JDBC type differs. The value handling is inherited.
      return Types.CLOB;
  }
}
