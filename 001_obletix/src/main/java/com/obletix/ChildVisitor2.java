package com.obletix;

public class ChildVisitor2 extends TraversingVisitor {
	
	@Override
	public Object visit(ParentNode n, Object param) {
		Object result = null;
		
		n.child.accept(this, param);
		
		return result;
	}
}
