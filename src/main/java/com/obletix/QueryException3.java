package com.obletix;

/**
 * Signals that a query exception has occurred.
 */
public class QueryException3 extends Exception {
    /**
     * Starts as an empty string rather than null.
     */
    public String message = "";

}
