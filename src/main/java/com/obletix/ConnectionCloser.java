package com.obletix;

import java.sql.Connection;

/**
 * Closes a connection quietly; null is allowed.
 */
public class ConnectionCloser {

    private ConnectionCloser() {
    }

    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }
        // Any exception from close is swallowed, so this never throws.
        try {
            connection.close();
        } catch (Exception exp) {
            // ignore
        }
    }
}
