package com.obletix;

public class CodedException extends Exception {
    public static final int UNKNOWN_CODE = -1;
    /**
     * Stays UNKNOWN_CODE (-1) unless the two-argument constructor sets it.
     */
    public int errorCode = UNKNOWN_CODE;

    public CodedException() {
        super();
    }

    public CodedException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Prepares an exception that came with a message from another process for use here.
     */
    public void initialize() {
    }
}
