/*
 * SQLException that keeps its message in its own errorText field.
 */
package com.obletix;

import java.sql.SQLException;

public class XdbSqlException extends SQLException {
    public String errorText;
    /**
     * Calls the no-argument SQLException constructor, so getMessage() returns null and the text is
     * only in errorText.
     */
    public XdbSqlException(String errorText)
    {
        this.errorText = errorText;

    }
}
