/*
 * Keeps an ordered, growable list of SQL nodes in the Vector inherited from ExpressionList3, which
 * addChild appends to and size, children and elementAt read back, and hands itself to either
 * visitor style.
 */
package com.obletix;

import java.util.Enumeration;
import java.util.Vector;

public class ArgList extends ExpressionList3 implements SqlVisitable {

	public ArgList(int capacity) {
		this.elements = new Vector<SqlNode>(capacity);
	}

	/**
	 * Starts the list with this one expression, so a list built here has size 1 before any
	 * addChild call.
	 */
	public ArgList(SqlNode expression) {
		this.elements = new Vector<SqlNode>();
		addChild(expression);
	}

	public void addChild(SqlNode expression) {
		elements.addElement(expression);
	}

	public SqlNode elementAt(int i) {
		return getChild(i);
	}

	public Enumeration children() {
		return elements.elements();
	}

	public int size() {
		return elements.size();
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor nodeVisitor, Object obj) {
		return nodeVisitor.visit(this, obj);
	}
}
