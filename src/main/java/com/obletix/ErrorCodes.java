package com.obletix;

/**
   ErrorCodes is a centralized list of obletix error codes.
 */
public class ErrorCodes
{

public static final int CODE_101 = 101;

public static final int CODE_102 = 102;

public static final int CODE_103 = 103;

public static final int CODE_104 = 104;

public static final int CODE_105 = 105;

public static final int CODE_106 = 106;

/**
 * Each cause follows a 1 byte flag, and a 0 byte ends the chain; every entry uses CODE_103.
 */
public static AbstractResult buildErrorResult(Throwable e)
{
   AbstractResult r = new AbstractResult((byte) 65, 0);
   r.writeInt(CODE_103);
   r.writeString(e.getMessage());
   e = e.getCause();
   // append each cause, flagged by a 1 byte
   while(e != null)
   {
      r.writeByte((byte) 1);
      r.writeInt(CODE_103);
      r.writeString(e.getMessage());
      e = e.getCause();
   }
   r.writeByte((byte) 0);
   return r;
}
}
