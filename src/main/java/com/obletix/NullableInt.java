/*
 * Wraps an Integer as a ResultValue that may be null. The String constructor parses its text with
 * Integer, so non-numeric text throws NumberFormatException, and a null String leaves the value
 * empty; the int constructor always sets a value. isNull reports the separate empty flag, which
 * setNull changes without touching value.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class NullableInt implements ResultValue{

    public Integer value = null;
    private boolean empty = true;

    public NullableInt(String s){
        if(s != null){
            value = new Integer(s);
            empty = false;
        }
    }

    public NullableInt(int i){
        value = new Integer(i);
        empty = false;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String toString(){
        // Returns null, not the text "null", when no value was given.
        if(value == null) {
            return null;
        }else{
            return value.toString();
        }
    }

    @Override
    public boolean isNull() {
        return empty;
    }

    @Override
    public void setNull(boolean empty) {
        this.empty = empty;
    }

    @Override
    public void setType(int collation) {

    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) throws SQLException {

    }

    @Override
    public String encode(String str) throws UnsupportedEncodingException {
        if(value == null){
            return null;
        }
        // Encodes the digits in the named charset, then decodes the bytes with the platform
        // default charset; an unknown charset name throws UnsupportedEncodingException.
        return new String(value.toString().getBytes(str));
    }
}
