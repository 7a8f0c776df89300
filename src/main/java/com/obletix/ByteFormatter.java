package com.obletix;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Converts values between the Java types of the driver: byte arrays to text, and any value
 * (number, boolean, string, date) to the type a setter or getter asks for.
 */
public class ByteFormatter {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteFormatter() {
    }

    /**
     * Lower-case hex digits, two per byte.
     */
    public static String format(byte[] data) {
        if (data == null) {
            return null;
        }
        // Two characters per byte, so the buffer never grows.
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // High nibble first. The mask after the shift keeps a negative byte from giving a
            // sign-extended index, so -1 gives "ff".
            buf.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return buf.toString();
    }

    /**
     * The bytes as the text of a binary literal: "\x" followed by the hex digits.
     */
    public static String bytesToString(byte[] data) {
        return "\\x" + format(data);
    }

    public static byte toByte(Object x) throws SQLException {
        // The narrowing cast keeps only the low bits, so 300 becomes 44 as a byte.
        return (byte) toLong(x);
    }

    public static short toShort(Object x) throws SQLException {
        return (short) toLong(x);
    }

    public static int toInt(Object x) throws SQLException {
        return (int) toLong(x);
    }

    /**
     * Numbers keep their integral part, booleans give 1 or 0, text is parsed (a decimal fraction
     * is cut off); null gives 0.
     */
    public static long toLong(Object x) throws SQLException {
        if (x == null) {
            return 0;
        }
        if (x instanceof Number) {
            // longValue cuts off a fraction, so 2.9 gives 2.
            return ((Number) x).longValue();
        }
        if (x instanceof Boolean) {
            return ((Boolean) x).booleanValue() ? 1 : 0;
        }
        try {
            // BigDecimal also accepts exponent forms such as 1e3, and longValue cuts toward zero,
            // so "-2.5" gives -2.
            return new BigDecimal(x.toString().trim()).longValue();
        } catch (NumberFormatException e) {
            throw new SQLException("Can not convert '" + x + "' to a number");
        }
    }

    public static float toFloat(Object x) throws SQLException {
        return (float) toDouble(x);
    }

    public static double toDouble(Object x) throws SQLException {
        // Null goes through toBigDecimal, which returns null, so it gives 0 here.
        if (x instanceof Number) {
            return ((Number) x).doubleValue();
        }
        BigDecimal d = toBigDecimal(x);
        return d == null ? 0 : d.doubleValue();
    }

    public static BigDecimal toBigDecimal(Object x) throws SQLException {
        if (x == null) {
            return null;
        }
        if (x instanceof BigDecimal) {
            // A BigDecimal is returned as is. Other numbers go through their text form.
            return (BigDecimal) x;
        }
        if (x instanceof Boolean) {
            return ((Boolean) x).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(x.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Can not convert '" + x + "' to a number");
        }
    }

    /**
     * Byte arrays become binary literal text (see bytesToString); other values their toString.
     */
    public static String toStringValue(Object x) {
        if (x == null) {
            return null;
        }
        if (x instanceof byte[]) {
            return bytesToString((byte[]) x);
        }
        return x.toString();
    }

    /**
     * A date, or text in JDBC escape form (yyyy-mm-dd), read as a day in the calendar's time zone.
     */
    public static Date toDate(Object x, Calendar cal) throws SQLException {
        if (x == null) {
            return null;
        }
        if (x instanceof Date) {
            return (Date) x;
        }
        Timestamp ts = toTimestamp(x, cal);
        // The calendar is cloned so the caller's calendar keeps its own time.
        Calendar c = (Calendar) cal.clone();
        c.setTime(ts);
        // Time fields are zeroed in the calendar's zone, so the day boundary follows that zone.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return new Date(c.getTimeInMillis());
    }

    /**
     * A time, or text in JDBC escape form (hh:mm:ss), read in the calendar's time zone on
     * 1970-01-01.
     */
    public static Time toTime(Object x, Calendar cal) throws SQLException {
        if (x == null) {
            return null;
        }
        if (x instanceof Time) {
            return (Time) x;
        }
        if (x instanceof java.util.Date) {
            Calendar c = (Calendar) cal.clone();
            c.setTime((java.util.Date) x);
            // The date is set to 1970-01-01, and the time of day is kept.
            c.set(1970, Calendar.JANUARY, 1);
            return new Time(c.getTimeInMillis());
        }
        String s = x.toString().trim();
        // Text without a dash is taken as a bare time. It gets a date so that Timestamp.valueOf
        // can parse it.
        if (s.indexOf('-') < 0) {
            s = "1970-01-01 " + s;
        }
        return new Time(toTimestamp(s, cal).getTime());
    }

    /**
     * A date or time value, or text in JDBC escape form (yyyy-mm-dd[ hh:mm:ss[.f...]]), read in the
     * calendar's time zone.
     */
    public static Timestamp toTimestamp(Object x, Calendar cal) throws SQLException {
        if (x == null) {
            return null;
        }
        if (x instanceof Timestamp) {
            return (Timestamp) x;
        }
        if (x instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) x).getTime());
        }
        String s = x.toString().trim();
        // A date with no time part gets midnight, since Timestamp.valueOf needs both parts.
        if (s.indexOf(' ') < 0) {
            s = s + " 00:00:00";
        }
        try {
            // valueOf reads the fields in the default zone. They are set again in the calendar's
            // zone to give the instant there.
            Timestamp local = Timestamp.valueOf(s);
            Calendar c = (Calendar) cal.clone();
            // clear drops leftover fields, such as milliseconds, that set() would not overwrite.
            c.clear();
            c.set(local.getYear() + 1900, local.getMonth(), local.getDate(),
                  local.getHours(), local.getMinutes(), local.getSeconds());
            Timestamp ts = new Timestamp(c.getTimeInMillis());
            // Fractional seconds are restored here, since the calendar was built with whole
            // seconds only.
            ts.setNanos(local.getNanos());
            return ts;
        } catch (IllegalArgumentException e) {
            throw new SQLException("Can not convert '" + x + "' to a date/time value");
        }
    }
}
