package com.obletix;

//------------------------------------------------------------------------
public class AssignmentStatement implements SqlVisitable {

	// <column> = <value/expression>
	public ColumnName column;
	public TypeTag value;

	/**
	 * Holds one column = value pair. Both parts are stored as given.
	 */
	public AssignmentStatement(ColumnName column, TypeTag value) {
		super();
		this.column = column;
		this.value = value;
	}
	//------------------------------------------------------------------------
	// accept() implementation to allow Visitor to operate on this node
	//------------------------------------------------------------------------
	public void accept(Visitor visitor) {
		// Double dispatch, so the visitor's overload for AssignmentStatement is the one called.
		visitor.visit(this);
	}
	//------------------------------------------------------------------------
	// accept() implementation to allow Visitor to operate on this node
	//------------------------------------------------------------------------
	public Object accept(NodeVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
	
}
