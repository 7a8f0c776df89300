/*
 * Signals a refused operation as a SQLException; each constructor hands the reason, and optionally
 * the SQL state and vendor code, to the superclass unchanged.
 */
package com.obletix;

import java.sql.SQLException;

public class AccessDeniedException extends SQLException
{
  public AccessDeniedException(String reason)
  {
    super(reason);
  }

  public AccessDeniedException(String reason,
                                   String SQLState)
  {
    super(reason,SQLState);
  }

  public AccessDeniedException(String reason,
                                   String sqlState,
                                   int vendorCode)
  {
    super(reason,sqlState,vendorCode);
  }
}
