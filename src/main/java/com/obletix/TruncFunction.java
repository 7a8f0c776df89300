package com.obletix;

/**
 * Syntax node for TRUNC(argument, precision), keeping each token so the call can be visited and
 * rebuilt.
 */
public class TruncFunction implements SqlNode 
{
   // Token for "TRUNC"
   public Token funcName;
   
   // Token for "("
   public Token openParen;
   
   // The expression to be truncated
   public ExpressionNode argument;
   
   // The precision for truncation
   public Expression precision;
   
   // Token for ")"
   public Token closeParen;
   
   // Constructor using Token elements
   public TruncFunction(Token funcName, Token openParen, ExpressionNode argument, Expression precision, Token closeParen) {
       this.funcName = funcName;
       this.openParen = openParen;
       this.argument = argument;
       this.precision = precision;
       this.closeParen = closeParen;
   }
   
   // Convenience constructor that creates the Token objects with default values
   public TruncFunction(ExpressionNode argument, Expression precision) {
       this.funcName = new Token("TRUNC");
       this.openParen = new Token("(");
       this.argument = argument;
       this.precision = precision;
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
