/*
 * Parse tree node for the BLOB keyword; the no-argument constructor makes its own keyword token,
 * and accept passes the node to a visitor.
 */
package com.obletix;

public class BlobExpr implements SqlNode {

	public TokenNode keyword;
	
	public BlobExpr(TokenNode keyword){
		this.keyword = keyword;
	}
	
	public BlobExpr(){
		this.keyword = new TokenNode("BLOB");
	}

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
    
    public Object accept(NodeVisitor visitor, Object o){
        return visitor.visit(this, o);
    }
}
