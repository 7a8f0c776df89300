package com.obletix;

/**
 * Exception whose message includes a description of a buffer.
 * When the buffer carries an encoded exception, that exception
 *   is extracted and kept as the cause. 
 * 
 */
//------------------------------------------------------------------------------
public class DerivedSqlException extends CodedException
{
  private static final long versionId = -2409016551178671829L;
  private CodedException cause;

  public DerivedSqlException()
  {
	  super();
  }

  /**
   * The buffer is always appended to the message, as the text "null" when it is absent.
   */
  public DerivedSqlException(int code, String msg, BaseBuffer buf)
  {
	super(code, msg + " " + buf);
	if (buf != null) {
		// Status 1 marks a buffer that carries an encoded exception; other statuses leave the
		// cause unset.
		if (buf.getStatus() == 1) {
			cause = buf.getException();
			// The extracted exception may be absent even when the status is 1.
			if (cause != null)
				cause.initialize();
		}
	}
  }

}
