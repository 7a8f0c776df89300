/*
 * Wraps a java.sql.Date as a result value of SQL type DATE. A null value is the only way to mark
 * null, and setNull, setType and setValue change nothing.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.SQLException;

public class DateValue implements ResultValue {
	public Date value = null;

	public DateValue() {
	}

	public DateValue(Date value) {
		this.value = value;
	}

	public Date getDate() {
		return value;
	}
	
	public int getType() {
		return java.sql.Types.DATE;
	}

	public boolean isNull() {
		return value == null;
	}

	public void setNull(boolean f) {
		// ignore
	}

	public String toString() {
		if (value == null)
			return null;

		return value.toString();
	}

	public void setType(int t) {
		// ignore
	}

	public Object getValue() throws SQLException {
		return value;
	}

	public void setValue(Object o) throws SQLException {
		// ignore
	}


	/**
	 * Gets the text's bytes in the given charset, then turns those bytes back into a String with
	 * the platform default charset; a null value gives null.
	 */
	public String encode(String charset) throws UnsupportedEncodingException {
		if (value == null)
			return null;

		return new String(value.toString().getBytes(charset));
	}
}
