/*
 * Holds a binary column value for a result row by wrapping a byte array in a BinaryBlob, and
 * exposes it through the ResultValue calls for type, value, null state and decoding to text.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.SQLException;

public class BlobValue implements ResultValue {

       public Blob blob = null;
      public boolean nullFlag = true;
      public int sqlType = 2004;

      /**
       * The BinaryBlob is built even for a null array, so blob is set after construction; only
       * nullFlag records whether bytes were given.
       */
      public BlobValue(byte[] theBlob) {
          blob = new BinaryBlob(theBlob);
          if(theBlob != null) {
              nullFlag = false;
          }
      }

      public int getType() {
         return sqlType;
      }

    public Object getValue() throws SQLException {
        return blob;
    }

    public boolean isNull() {
        return nullFlag;
    }

    public void setNull(boolean nullFlag) {
       
    }

       public void setType(int type) {
           sqlType = type;
       }

       public void setValue(Object value) throws SQLException {

       }

        @Override
        public String toString(){
            if(blob == null){
                return null;
            }
            return blob.toString();
        }

       /**
        * Reads the whole blob starting at position 1, since Blob positions are one-based, and
        * rethrows any failure as UnsupportedEncodingException carrying the cause's message.
        */
       public String encode(String encoding) throws UnsupportedEncodingException {
           if(blob == null) {
               return null;
           }
           try {
               byte[] bytes = blob.getBytes(1L,(int)blob.length());
               if(bytes == null) {
                   return null;
               }
               return new String(bytes,encoding);
           }
           catch(Exception E) {
               throw new UnsupportedEncodingException(E.getMessage());
           }
       }
   }
