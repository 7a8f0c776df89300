package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * String value
 */
public class StringValue implements ResultValue {
    /**
     * Same as getValue, but typed as String.
     */
    public String getValue2() {
        return value;
    }

    /**
     * Nullness comes only from value, which is why setNull does nothing.
     */
    public boolean isNull() {
        return (value == null);
    }

    public void setNull(boolean isNull) {
    }

    /**
     * The value.
     */
    public String value = null;

    /**
     * Type of the value.
     */
    private int type = Types.CHAR;

    /**
     * Constructs an instance of this class.
     * @param   value   The String value.
     */

    public StringValue(String value) {
        this.value = value;
    }

    /**
     * CHAR unless setType has changed it.
     */
    public int getType() {
        return type;
    }

    /**
     * @see java.lang.Object
     */
    public String toString() {
        return value;
    }

    /**
     * @see ResultValue#setType
     */

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @see ResultValue#getValue
     */
    public Object getValue() throws SQLException {
        return this.value;
    }

    /**
     * @see ResultValue#setValue
     */
    public void setValue(Object value) throws SQLException {
    }

    /**
     * @see ResultValue#encode
     */
    public String encode(String encoding) throws UnsupportedEncodingException {
        if (value == null) {
            return null;
        }

        // Turns the string into bytes in the given charset, then back into a string with the
        // platform default charset.
        return new String(value.getBytes(encoding));
    }
}
