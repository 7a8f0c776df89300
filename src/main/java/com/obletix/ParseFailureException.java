package com.obletix;

/**
 * Signals that a parse failure has occurred.
 */
public class ParseFailureException extends Exception {
}
