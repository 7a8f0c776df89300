/*
 * Visits a SingleChildNode's child with the same param, always returning null.
 */
package com.obletix;

public class ChildVisitor2 extends TraversingVisitor {
	
	@Override
	public Object visit(SingleChildNode n, Object param) {
		Object result = null;
		
		n.child.accept(this, param);
		
		return result;
	}
}
