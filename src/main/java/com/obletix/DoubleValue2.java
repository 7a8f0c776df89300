/*
 * Holds a numeric SQL value parsed from text as a BigDecimal mantissa plus an optional integer
 * exponent, and rebuilds the exact decimal on demand in getValue. A null mantissa marks SQL null;
 * the reported type code is kept separately and defaults to Types.FLOAT.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Types;

public class DoubleValue2 implements ResultValue {

    private int precision = Types.FLOAT;

    private BigDecimal mantissa = null;

    private Integer exponent = null;

    private static final BigInteger TEN = new BigInteger(new byte[]{10});

    public DoubleValue2(String value) {

        if (value != null) {// mantissa with an optional E/e exponent

            // An upper-case E is searched first, so a lower-case e is used only when no E is
            // present.
            int i = value.indexOf("E");

            if (i < 0)
                i = value.indexOf("e");

            try {
                if (i < 0) {

                    mantissa = new BigDecimal(value);

                    exponent = null;
                } else {
                    mantissa = new BigDecimal(value.substring(0, i));

                    String exp = value.substring(i + 1);

                    // A leading plus is stripped before parsing the exponent, so "1E+3" yields
                    // exponent 3.
                    if (exp.charAt(0) == '+') {

                        exp = exp.substring(1);
                    }
                    exponent = new Integer(exp);
                }
            } catch (NumberFormatException e) {

                // Unparseable text leaves the value null rather than throwing.
                mantissa = null;

                exponent = null;
            }
        }
    }


    public int getType() {

        return precision;
    }


    @Override
    public String toString() {

        Object value = null;

        try {
            value = getValue();
        } catch (SQLException e) {
        }

        return value == null ? null : value.toString();
    }


    public boolean isNull() {

        return mantissa == null;
    }


    public void setNull(boolean isNull) {

        // Passing false leaves the current value unchanged.
        if (isNull) {

            mantissa = null;

            exponent = null;
        }
    }


    public void setType(int type) {

        this.precision = type;
    }


    public Object getValue() throws SQLException {

        if (mantissa == null)
            return null;

        if (exponent == null)
            return mantissa;

        BigInteger digits = mantissa.unscaledValue();

        // The exponent lowers the scale: for "1.5E3" the unscaled 15 has scale 1, so scale becomes
        // 1 - 3 = -2, and the digits become 15 * 100 = 1500 with scale 0; "2.5e-2" gives scale 3,
        // that is 0.025.
        int scale = mantissa.scale() - exponent.intValue();

        if (scale < 0) {

            digits = digits.multiply(TEN.pow(-scale));

            scale = 0;
        }

        return new BigDecimal(digits, scale);
    }


    public void setValue(Object arg0) throws SQLException {
    }


    public String encode(String encoding) throws UnsupportedEncodingException {

        if (isNull())
            return null;

        // The text is encoded with the named charset and then decoded again with the platform
        // default charset.
        return new String(toString().getBytes(encoding));
    }
}
