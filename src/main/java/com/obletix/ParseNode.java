/*
 * Generic parse tree node with kind, source span and text; children are linked through firstChild
 * and nextSibling, and create ignores kind.
 */
package com.obletix;

public class ParseNode {
	public int kind;
	public int beginLine;
	public int beginColumn;
	public int endLine;
	public int endColumn;
	public String text;
	public ParseNode firstChild;
	public ParseNode nextSibling;
	
	@Override
	public String toString() {
		return text;
	}
	
	public static final ParseNode create(int kind) {
		ParseNode result = null;
		switch(kind) {
		default:
			result = new ParseNode();
		}
		return result;
	}
}
