/*
 * Syntax-tree node holding only a PG_CLIENT_ENCODING keyword token and a closing-parenthesis
 * token; it carries no argument.
 */
package com.obletix;

public class ClientEncodingNode implements SqlVisitable{

	public Token keyword;
	public Token close;

	public ClientEncodingNode(Token keyword, Token close)
	{
		this.keyword = keyword;
		this.close = close;
	}
	
	/**
	 * Synthesizes both tokens when the node is built without parsed input.
	 */
	public ClientEncodingNode(){
	  this.keyword = new Token("PG_CLIENT_ENCODING");
	  this.close = new Token(")");
	}  
	
	
	public void accept(Visitor v)
	{
		v.visit(this);
	}
                 
	public Object accept(NodeVisitor visitor, Object obj)
	{
		return visitor.visit(this, obj);
	}

		  
}
