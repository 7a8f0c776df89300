package com.obletix;

//------------------------------------------------------------------------
public class DefaultClause implements SqlVisitable {

	public TypeTag expression;
	public AliasedColumn constraint;

	//------------------------------------------------------------------------
	public DefaultClause(TypeTag expression, AliasedColumn constraint) {
		// Stores the default expression and its associated column constraint as given.
		super();
		this.expression = expression;
		this.constraint = constraint;
	}
	//------------------------------------------------------------------------
	// accept() implementation to allow Visitor to operate on this node
	//------------------------------------------------------------------------
	public void accept(Visitor visitor) {
		// Double dispatch, so the visitor's overload for DefaultClause is the one called.
		visitor.visit(this);
	}
	//------------------------------------------------------------------------
	// accept() implementation to allow Visitor to operate on this node
	//------------------------------------------------------------------------
	public Object accept(NodeVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
