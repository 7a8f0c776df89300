package com.obletix;

/**
 * A transparent wrapper: both accept methods forward to the inner node, so visitors never see the
 * wrapper itself.
 */
public class ExpressionWrapper3 implements SqlNode
{
	/** The expression object. */
	public SqlNode inner;
	/**
	 * Identifies the lowest order binary operator in the expression's top level.
	 * If &lt;= -1, then no positional evaluation required.
	 */
	public int precedence;
	
	public ExpressionWrapper3( SqlNode inner )
	{
		// A precedence of -1 marks that no positional evaluation is needed.
		this( inner, -1 );
	}
	
	public ExpressionWrapper3( SqlNode inner, int precedence )
	{
		this.inner = inner;
		this.precedence = precedence;
	}
	
   public void accept( Visitor v ) 
	{
		inner.accept( v );
  }

  public Object accept( NodeVisitor v, Object arg ) 
	{
		return inner.accept( v, arg );
  }
}
