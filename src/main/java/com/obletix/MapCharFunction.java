package com.obletix;

/**
 * Syntax node for MAPCHAR(argument, firstArg, secondArg), keeping its tokens so visitors can
 * rebuild the call.
 */
public class MapCharFunction implements SqlNode {
    // Token for "MAPCHAR"
    public Token funcName;

    // Token for "("
    public Token openParen;

    public ExpressionNode argument;

    // First expression for mapping
    public Expression firstArg;
    
    // Second expression for mapping
    public Expression secondArg;
    
    // Token for ")"
    public Token closeParen;

    // Constructor using Token elements
    public MapCharFunction(Token funcName, Token openParen, ExpressionNode argument,
                           Expression firstArg, Expression secondArg, Token closeParen) {
        this.funcName = funcName;
        this.openParen = openParen;
        this.argument = argument;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.closeParen = closeParen;
    }

    // Convenience constructor that initializes tokens with default values
    public MapCharFunction(ExpressionNode argument, Expression firstArg, Expression secondArg) {
        this.funcName = new Token("MAPCHAR");
        this.openParen = new Token("(");
        this.argument = argument;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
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
