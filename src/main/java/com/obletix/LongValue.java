/*
 * Holds a nullable Long as a query result value, together with a null flag and a java.sql.Types
 * code. The constructors set all three together; the no-argument one leaves the value null, the
 * flag true and the type at Integer.MIN_VALUE.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;

public class LongValue implements ResultValue {

	public Long value = null;
	private boolean nullFlag = true;
	private int sqlType = Integer.MIN_VALUE;
	
	public LongValue(){}
	
	/**
	 * string is assumed to be a valid decimal representation of a long value
	 */
	public LongValue(String val){
		if( val!=null ){
			// Throws NumberFormatException for text that is not a decimal long; the type is set to
			// BIGINT even for small values such as "5".
			this.value = new Long(val);
			setNull(false);
			setType(Types.BIGINT);
		}
	}

	public LongValue(long val){
		this.value = new Long(val);
		setNull(false);
		// Values within the 32-bit range are typed INTEGER, larger ones BIGINT like the string constructor.
		setType(val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE ? Types.INTEGER : Types.BIGINT);
	}
	/**
	 * Delegates to the long constructor, so an int value is always typed INTEGER.
	 */
	public LongValue(int val){
		this(((long) val));
	}
	
	@Override
	public int getType() {
		return sqlType;
	}
	
    @Override
    public String toString(){
    	// Returns null, not the text "null", when no value is held.
    	if( this.value==null )
    		return null;
    	else
    		return this.value.toString();
    }	

	@Override
	public boolean isNull() {
		return nullFlag;
	}

	@Override
	public void setType(int type) {
		this.sqlType = type;
	}

	@Override
	public void setNull(boolean nullFlag) {
		this.nullFlag  = nullFlag;
	}

	@Override
	public Object getValue() throws SQLException {
		return value;
	}

	@Override
	public void setValue(Object obj) throws SQLException {
		
	}

    @Override
    public String encode(String clientCharset) throws UnsupportedEncodingException {
    	if( this.value==null )
    		return null;
    	else
    		return new String(this.value.toString().getBytes(clientCharset));
    }

}
