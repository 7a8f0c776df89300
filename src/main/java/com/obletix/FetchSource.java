/*
 * Declares one method that takes a BaseBuffer message and returns a boolean.
 */
package com.obletix;

public interface FetchSource {
    boolean route(BaseBuffer message);
}
