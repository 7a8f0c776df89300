/*
 * Parse tree node for a source TO target construct, holding both values and the keyword token
 * between them.
 */
package com.obletix;

public class ToClause implements SqlNode {

	public ValueNode source;
	public TokenNode keyword;
	public ValueNode target;
	
	public ToClause(ValueNode source, TokenNode keyword, ValueNode target){
		this.source = source;
		this.keyword = keyword;
		this.target = target;
	}
	
	/**
	 * Supplies the TO token itself, so callers pass only the two values.
	 */
	public ToClause(ValueNode source, ValueNode target){
		this.source = source;
		this.keyword = new TokenNode("TO");
		this.target = target;
	}

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
    
    public Object accept(NodeVisitor visitor, Object o){
        return visitor.visit(this, o);
    }
}
