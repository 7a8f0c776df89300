package com.obletix;

import java.util.Vector;

/**
 * An inline sequence of nodes, under the name AlterTableStatement and GroupTable read it as; the
 * parser builds it as ArgList.
 */
public abstract class ExpressionList3 implements SqlNodeList {
	public Vector elements;

	/**
	 * Throws ArrayIndexOutOfBoundsException when i is outside 0 to size()-1.
	 */
	public SqlNode getChild(int i) {
		return (SqlNode) elements.elementAt(i);
	}
}
