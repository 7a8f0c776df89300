/*
 * Wraps one byte as a result value with its own null flag and SQL type code, built from nothing
 * (null), a string or a raw byte.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * Wrapper object for a byte value.
 */
public class ByteValue implements ResultValue
{

	public Byte value = null;
	private boolean nullFlag;
	private int sqlType; 
	
	
	public ByteValue()
	{
	    this.nullFlag = true;
	    this.sqlType = -6;
	}
	
	public ByteValue(String strBuf)
	{
	    this.sqlType = -6;
	    if (strBuf == null) {
	    	this.nullFlag = true;
	    } else {
	    	// new Byte parses a decimal string and throws NumberFormatException outside -128..127,
	    	// so "200" fails here.
	    	this.value = new Byte(strBuf);
	    	this.nullFlag = false;
	    }

	}

	public int getType()
	{
	    return sqlType;
	}
	
	public Object getValue() throws SQLException
	{
		return value;
	}
	
	public boolean isNull()
	{
	    return nullFlag;
	}
	
	public void setValue(Object newValue) throws SQLException {
	}
	
	public void setType(int type)
	{
	    this.sqlType = type;
	}
	
	public void setNull(boolean state)
	{
	    // Only the flag changes; value keeps any byte it held.
	    this.nullFlag = state;
	}
	
	/** Decodes the byte as a string in the given encoding.
	 */
	public String encode(String encoding) throws UnsupportedEncodingException
	{
			if (value == null)
				return null;
			byte[] v = new byte[1];
			v[0] = value.byteValue();

			// The single byte is decoded with the named charset; an unknown charset name raises
			// UnsupportedEncodingException.
			return new String(v, encoding);
	}
	public ByteValue(byte byteValue)
	{
		this.value = new Byte(byteValue);
	    this.nullFlag = false;
	    this.sqlType = -6;
		
	}	
}
