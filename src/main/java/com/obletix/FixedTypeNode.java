/*
 * AST node for a FIXED data type with its length operands; the two-argument constructor creates
 * the FIXED keyword token itself.
 */
package com.obletix;

public class FixedTypeNode implements SqlNode {
	
	public Token keyword;
	public DataType dataType;
	public OperandPair length;
	
	public FixedTypeNode(Token keyword, DataType dataType, OperandPair length) {
		super();	
		this.keyword = keyword;
		this.dataType = dataType;
		this.length = length;
	}
	
	public FixedTypeNode(DataType dataType, OperandPair length) {
		super();	
		this.keyword = new Token("FIXED");
		this.dataType = dataType;
		this.length = length;
	}	

	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object arg) {
		return v.visit(this, arg);
	}	
}
