package com.obletix;

public class ParseNode {
	public int kind;
	public int flags;
	public int line;
	public int column;
	public int length;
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
