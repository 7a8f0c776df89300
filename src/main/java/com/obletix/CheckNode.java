/*
 * Syntax-tree node for a CHECK clause: the keyword token, both parenthesis tokens and the enclosed
 * SelectNode. Each accept overload hands the node to the matching visit overload.
 */
package com.obletix;

public class CheckNode implements SqlVisitable{

	public Token keyword;
	public Token open;
	public SelectNode expression;
	public Token close;
	

	public CheckNode(Token keyword, Token open, SelectNode expression, Token close)
	{
		this.keyword = keyword;
		this.open = open;
		this.expression = expression;
		this.close = close;
	}
	
	/**
	 * Used when no parsed tokens exist; builds new CHECK and parenthesis tokens around the given
	 * condition.
	 */
	public CheckNode(SelectNode expression){
		this.keyword = new Token("CHECK");
		this.open = new Token("(");
		this.expression = expression;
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
