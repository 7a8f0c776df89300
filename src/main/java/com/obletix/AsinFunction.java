package com.obletix;

/**
 * Syntax node for ASIN(argument), keeping the name and parenthesis tokens for visitors.
 */
public class AsinFunction implements SqlNode 
{
   // The function name token: "ASIN"
   public Token funcName;
   
   // The opening parenthesis token: "("
   public Token openParen;
   
   // The expression whose arc sine is computed
   public ExpressionNode argument;
   
   // The closing parenthesis token: ")"
   public Token closeParen;

   // Constructor that accepts Token objects
   public AsinFunction(Token funcName, Token openParen,
                       ExpressionNode argument, Token closeParen) {
       this.funcName = funcName;
       this.openParen = openParen;
       this.argument = argument;
       this.closeParen = closeParen;
   }

   // Convenience constructor that creates Token objects with default values
   public AsinFunction(ExpressionNode argument) {
       this.funcName = new Token("ASIN");
       this.openParen = new Token("(");
       this.argument = argument;
       this.closeParen = new Token(")");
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
