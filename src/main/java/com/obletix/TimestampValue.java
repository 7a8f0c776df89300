/*
 * Read-only ResultValue for a TIMESTAMP column: the type code is fixed, and null is reported while
 * no Timestamp is held.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Wraps a java.sql.Timestamp; null state follows the wrapped value and the setters change nothing.
 */
public class TimestampValue implements ResultValue {
	public Timestamp value = null;

	public TimestampValue(Timestamp value) {
		this.value = value;
	}

	public int getType() {
		return java.sql.Types.TIMESTAMP;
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
	 * Gives null for a null value; otherwise turns the Timestamp text into bytes in the given
	 * charset, throwing for an unknown charset name.
	 */
	public String encode(String charset) throws UnsupportedEncodingException {
		if (value == null)
			return null;

		return new String(value.toString().getBytes(charset));
	}
}
