package com.obletix;

/**
 * Marks the DatabaseMetaData implementations that answer from the server's metadata properties.
 */
public interface MetaDataSupport {
}
