/*
 * AST node that only holds a TypeTag, so a type can pass through visitors like any other node.
 */
package com.obletix;

/**
 * Minimal AST node wrapping a {@link TypeTag}.
 */
public class NodeWrapper
  implements SqlNode
{
	public TypeTag context;

	public NodeWrapper(TypeTag context) {
        this.context = context;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public Object accept(NodeVisitor visitor, Object arg) {
		return visitor.visit(this, arg);
	}

}
