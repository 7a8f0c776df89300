package com.obletix;

/**
 * Syntax node for UPPER(argument), keeping its tokens for visitors.
 */
public class UpperFunction implements SqlNode 
{
	 // Token for the "UPPER" keyword
    public Token funcName;

    // Token for the opening parenthesis '('
    public Token openParen;

    // The argument of the UPPER function
    public ExpressionNode argument;

    // Token for the closing parenthesis ')'
    public Token closeParen;

    // Constructor using Token elements
    public UpperFunction(Token funcName, Token openParen, ExpressionNode argument, Token closeParen) {
        this.funcName = funcName;
        this.openParen = openParen;
        this.argument = argument;
        this.closeParen = closeParen;
    }

    // Convenience constructor using default Token values
    public UpperFunction(ExpressionNode argument) {
        this.funcName = new Token("UPPER");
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
