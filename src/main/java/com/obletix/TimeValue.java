/*
 * Wraps a java.sql.Time as a result value of SQL type TIME. A null time is the only way to mark
 * null, and setNull, setType and setValue change nothing.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Time;

public class TimeValue implements ResultValue {
	public Time time = null;

	public TimeValue() {
	}

	public TimeValue(Time time) {
		this.time = time;
	}

	public int getType() {
		return java.sql.Types.TIME;
	}

	public String toString() {
		if (time == null)
			return null;
		else
			return time.toString();
	}

	public boolean isNull() {
		return time == null;
	}

	public void setType(int t) {
		// ignore
	}

	public void setNull(boolean f) {
		// ignore
	}

	public Object getValue() throws SQLException {
		return time;
	}

	public void setValue(Object o) throws SQLException {
		// ignore
	}


	/**
	 * Gets the time text's bytes in the given charset, then turns them back into a String with the
	 * platform default charset; a null time gives null.
	 */
	public String encode(String charset) throws UnsupportedEncodingException {
		if (time == null)
			return null;

		return new String(time.toString().getBytes(charset));
	}
}
