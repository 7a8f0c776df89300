package com.obletix;

/**
 * A group of three string properties.
 */
public class StringTriple {

	/**
	 * Plain public fields with no defaults; each is null until set.
	 */
	public String key;
	public String value;
	public String label;
}
