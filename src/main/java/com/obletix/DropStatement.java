/*
 * Node for a drop statement that holds a keyword token and the target node and hands itself to
 * either visitor kind through accept().
 */
package com.obletix;

//------------------------------------------------------------------------
public class DropStatement implements SqlVisitable {

	public TokenNode keyword;
	public TypeTag target;
	//------------------------------------------------------------------------
	public DropStatement (TokenNode keyword, TypeTag target) {
		this.keyword=keyword;
		this.target=target;
	}
	//------------------------------------------------------------------------
	public DropStatement (TypeTag target) {
		// Builds a TokenNode with the text DROP for callers that have no keyword token of their
		// own.
		this.keyword=new TokenNode("DROP");
		this.target=target;
	}
	//------------------------------------------------------------------------
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	//------------------------------------------------------------------------
	public Object accept(NodeVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
	
}
