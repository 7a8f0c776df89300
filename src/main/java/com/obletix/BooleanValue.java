/*
 * Wraps a SQL BOOLEAN as a ResultValue, parsed from text or built from a primitive. A separate
 * defaulted flag, not the value itself, decides isNull; the string constructor leaves it set when
 * given null, and setNull can change it without touching value.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanValue implements ResultValue
{
	private boolean defaulted = true;
	// we don't keep the type since it is static
	public Boolean value = null;

	private BooleanValue()
	{
	}

	public BooleanValue( String v ) throws SQLException
	{
		if ( v != null )
		{
			// Only "t" or "true", in any case, give TRUE; every other non-null text, such as "yes"
			// or "1", gives FALSE.
			if ( v.equalsIgnoreCase("t") || v.equalsIgnoreCase( "true" ) )
				value = Boolean.TRUE;
			else
				value = Boolean.FALSE;
			
			defaulted = false;
		}
	}
	
	public BooleanValue( boolean v )
	{
		value = new Boolean(v);
		defaulted = false;
	}
	
	public int getType()
	{
		return Types.BOOLEAN;
	}

	public boolean isNull()
	{
		return defaulted;
	}

	public void setType( int type )
	{
		// nothing to do; the type is always BOOLEAN
	}

	@Override
	public String toString()
	{
		return value == null ? null : value.toString();
	}

	public void setNull( boolean b )
	{
		defaulted = b;
	}

	public Object getValue() throws SQLException
	{
		return value;
	}

	public void setValue( Object value ) throws SQLException
	{
		//nothing here
	}

	public String encode(String encoding) throws UnsupportedEncodingException
	{
		if ( value == null )
			return null;
		else
			return new String( value.toString().getBytes( encoding ) );
	}
}
