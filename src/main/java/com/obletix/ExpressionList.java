/*
 * Ordered, growable list of child nodes, used for example as the argument list of
 * GreatestFunction; visitors enter it through accept.
 */
package com.obletix;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Lightweight AST node for an expressionList.
 */
public class ExpressionList
  implements SqlNodeList
{
    /**
     * This is a raw Vector, so it accepts any element, but getChild casts each element back to
     * SqlNode.
     */
    public Vector items = new Vector();

    public ExpressionList() {
    }
    public ExpressionList(SqlNode n) {
        this.addChild(n);
    }

    public void addChild(SqlNode n) {
        this.items.addElement(n);
    }

    public Enumeration children() {
        return this.items.elements();
    }
    /**
     * Index is zero-based; an index out of range makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public SqlNode getChild(int i) {
        return (SqlNode) this.items.elementAt(i);
    }
    public int size() {
        return this.items.size();
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    public Object accept(NodeVisitor visitor, Object arg) {
        return visitor.visit(this, arg);
    }

}
