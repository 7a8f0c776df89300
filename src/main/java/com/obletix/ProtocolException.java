/*
 * Checked IOException subtype for protocol errors, created with or without a message.
 */
package com.obletix;

import java.io.IOException;

public class ProtocolException extends IOException
{
    public ProtocolException()
    {
        super();
    }

    public ProtocolException( String message )
    {
        super( message );
    }
}
