/*
 * SMALLINT result value that keeps its null state in a separate flag, so isNull follows that flag
 * rather than whether value is null.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class ShortValue implements ResultValue {
	public Short value = null;
	private boolean nullFlag = true;

	/**
	 * A null string leaves both value and flag in their null state. Any other string is parsed by
	 * new Short, which throws NumberFormatException for text that is not a number or is outside
	 * the short range, such as "40000".
	 */
	public ShortValue(String value) {
		if (value != null) {
			this.value = new Short(value);
			nullFlag = false;
		}
	}

	public ShortValue(short value) {
		this.value = new Short(value);
		nullFlag = false;
	}

	public int getType() {
		return java.sql.Types.SMALLINT;
	}

	public String toString() {
		if (value == null)
			return null;
		else
			return value.toString();
	}

	public boolean isNull() {
		return nullFlag;
	}

	public void setType(int t) {
		// ignore
	}

	/**
	 * Changes only the flag, so isNull can be true while getValue still returns a number.
	 */
	public void setNull(boolean f) {
		nullFlag = f;
	}

	public Object getValue() throws SQLException {
		return value;
	}

	public void setValue(Object o) throws SQLException {
		// ignore
	}


	/**
	 * Encodes the digits in the given charset and decodes them with the platform default charset;
	 * a null value gives null.
	 */
	public String encode(String charset) throws UnsupportedEncodingException {
		if (value == null)
			return null;

		return new String(value.toString().getBytes(charset));
	}
}
