/*
 * Builds SQLExceptions from numeric error codes, using message definitions loaded once into a
 * synchronized map when the class initializes. Each entry maps a code string to a SQLState and a
 * message.
 */
package com.obletix;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class SqlErrorFactory
{
    private static Map errorMessages = null;

    static
    {
        errorMessages = Collections.synchronizedMap( new HashMap() );

        try
        {
            ResourceBundle bundle =
                ResourceBundle.getBundle( "com.obletix.common.util.SQLErrorMessages");

            for( Enumeration e = bundle.getKeys(); e.hasMoreElements();  )
            {
                String errorKey = (String) e.nextElement();
                String errorBody = bundle.getString( errorKey );
                String errorCode = null;
                String template = null;

                // Each bundle value holds a five-character SQLState, one separator character and
                // the message, e.g. "42000 Bad syntax" gives {"42000", "Bad syntax"}.
                errorMessages.put( errorKey,
                    new String[] { errorBody.substring(0, 5), errorBody.substring(6) }  );
            }
        }
        catch( Exception x )
        {
            // bundle problems are ignored; lookups fall back to the default error
        }
    }
    private SqlErrorFactory()
    {
    }
    public static SQLException createException(int errorCode)
    {
        return createException( errorCode, null );
    }

    public static SQLException createException( int errorCode, String text )
    {
        String errorKey = errorCode + "";
        if( !errorMessages.containsKey(  errorKey ))
        {
            // Unknown codes fall back to key 6000, which is then also the vendor code the
            // exception reports.
            errorKey = "6000";
        }

        String[] definition = (String[])errorMessages.get( errorKey );

        if( definition == null )
        {
          // Used when even key 6000 is absent, such as after the bundle failed to load.
          definition = new String[]{ "60000", "An error has occurred" };
        }

        return new SQLException(
            text == null ? definition[1] : text,
            definition[0],
            Integer.parseInt( errorKey )
        );
    }
}
