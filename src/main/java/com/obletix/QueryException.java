/*
 * A checked exception whose only content is the message passed to its constructor.
 */
package com.obletix;

public class QueryException extends Exception
{
    public QueryException(String cause) {
        super(cause);
    }
}
