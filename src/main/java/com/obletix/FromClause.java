package com.obletix;

/**
 * Syntax node for a FROM keyword and its source.
 */
public class FromClause implements SqlNode 
{
	 // The "FROM" Token
	 public Token keyword;
   
   // The source expression(s)
   public PairNode2 source;

	 // Constructor that takes in the Token elements
	 public FromClause(Token keyword, PairNode2 source) {
	     this.keyword = keyword;
	     this.source = source;
	 }
	 
	 // Convenience constructor that initializes the Token with a default value
	 public FromClause(PairNode2 source) {
	     this.keyword = new Token("FROM");
	     this.source = source;
	 }
	 
	@Override
	public void accept(Visitor visitor) {
	    visitor.visit(this);
		
	}
	
	@Override
	  public Object accept(NodeVisitor visitor, Object arg) {
	      return visitor.visit(this, arg);
	  }

}
