package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * Holds a binary column value. <BR>
 * 
 */

//------------------------------------------------------------------------------

public class BinaryValue implements ResultValue
{
   // Member Variables
   public byte[] value = new byte[0];
   /**
    * -2 equals java.sql.Types.BINARY, the default reported until setType changes it.
    */
   public int sqlType = -2;
   /**
    * Starts true and stays true if the constructor gets null, so a new value counts as null until
    * given bytes.
    */
   public boolean nullFlag = true;

	// Method Definitions
   private BinaryValue(){}

   /**
    * A null argument replaces the empty default array with null, so toString and encode then
    * return null.
    */
   public BinaryValue(byte[] value){
      this.value = value;
      if(value != null) this.nullFlag = false;
   }

   /**
    * Returns the column's sql type. 
    * 
    *  
    * @return int - the column's sql type
    * @see java.sql.Types
    * 
    */
   public int getType(){
      return sqlType;
   }

   /**
    * Returns the column's value.  
    * 
    *  
    * @return Object - the column's value 
    * @exception java.sql.SQLException
    *            Never thrown 
    * 
    */
   public Object getValue() throws SQLException{
      // Returns the internal array itself, so changes made by the caller show up in this object.
      return (Object)this.value;
   }

   /**
    * Returns the column's null flag. 
    * This value is true unless a non-null value was supplied
    * at construction or the flag was changed with setNull. 
    * 
    *  
    * @return boolean - the column's null flag 
    * 
    */
   public boolean isNull(){
      return nullFlag;
   }

   /**
    * Sets the column's sql type. 
    * 
    *  
    * @param sqltype - the column's sql type
    * @see java.sql.Types 
    * 
    */
   public void setType(int sqltype){
      this.sqlType = sqltype;
   }

   /**
    * This method does nothing. 
    * It is implemented to satisfy the requirement of the "ResultValue"
    * interface.
    * 
    *  
    * @param obj - ignored 
    * @exception java.sql.SQLException
    *            Never thrown 
    * 
    */
   public void setValue(Object obj) throws SQLException{
   }

   /**
    * Sets the column's null flag. 
    * 
    *  
    * @param isNull - the column's null flag 
    * 
    */
   public void setNull(boolean isNull){
      // Only the flag changes; the bytes stay, so a value marked null still returns its old
      // contents.
      this.nullFlag = isNull;
   }
   
   /**
    * Gets String representation of the value field. <BR>
    */

	public String toString()
	{
	  if(this.value == null) return null;
	  // Decodes with the platform default charset, so the result can differ between machines; use
	  // encode to choose one.
	  return new String(this.value);
	}

   /**
    * Gets String representation of the value field, given a particular encoding for the String. <BR>
    */
	public String encode(String encoding) throws UnsupportedEncodingException
	{
	  if(this.value == null) return null;
	  // Throws UnsupportedEncodingException for an unknown charset name.
	  return new String(this.value, 0, this.value.length, encoding);
	}

}
