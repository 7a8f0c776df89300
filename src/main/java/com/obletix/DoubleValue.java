package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DoubleType value
 */
public class DoubleValue implements ResultValue {

    /**
     * Null flag. The value is null if this
     * flag is true.
     */
    private boolean nullFlag = true;

    /**
     * The value.
     */
    public Double value = null;

    /**
     * A null string leaves the value null; text that is not a number throws NumberFormatException.
     */
    public DoubleValue(String val) {
        if (val != null) {
            value = new Double(val);
            nullFlag = false;
        }
    }

    /**
     * Null reads as 0, so check isNull to tell the two apart.
     */
    public double doubleValue() {
        if (value == null) {
            return 0;
        }

        return value.doubleValue();
    }

    /**
     * @see ResultValue#getType
     */
    public int getType() {
        return Types.DOUBLE;
    }

    /**
     * @see java.lang.Object
     */
    public String toString() {
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }

    /**
     * @see ResultValue#isNull
     */
    public boolean isNull() {
        return nullFlag;
    }

    /**
     * @see ResultValue#setNull
     */
    public void setNull(boolean val) {
        // Only the flag changes; value stays as it was, so isNull and getValue can disagree.
        nullFlag = val;
    }

    /**
     * This implementation of ResultValue#setType
     * does nothing.
     */
    public void setType(int type) {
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

        // Decodes the bytes again with the platform default charset, so the result depends on both
        // charsets.
        return new String(value.toString().getBytes(encoding));
    }
}
