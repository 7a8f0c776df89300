/*
 * Checked exception carrying a message, with an optional cause chained through the second
 * constructor.
 */
package com.obletix;

public class QueryException2 extends Exception {
	private static final long serialVersionUID = -1891212198071654929L;

	public QueryException2(String message) {
		super(message);
	}

	public QueryException2(String message, Throwable throwable) {
		super(message, throwable);
	}
}
