/*
 * Mutable holder for two strings, both null until assigned.
 */
package com.obletix;

public class StringPair {
    public String first, second;
}
