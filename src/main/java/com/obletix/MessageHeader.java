/*
 * Holds a message's urgency flag, label, numeric code and persistence flag in public mutable
 * fields filled by the constructor, next to three static status codes.
 */
package com.obletix;

public class MessageHeader {
   public boolean urgent;
   public String label;
   public int code;
   public static int STATUS_OK = 1;
   public static int STATUS_ERROR = 2;
   public static int STATUS_PENDING = 3;
   public boolean persistent;

   public MessageHeader(boolean urgent, String label, int code, boolean persistent) {
      this.urgent = urgent;
      this.label = label;
      this.code = code;
      this.persistent = persistent;
   }
}
