/*
 * Holds two TypedValue fields, target and source, and an alias string.
 */
package com.obletix;

public class TableReference {
	public TypedValue target, source;
	public String alias;
}
