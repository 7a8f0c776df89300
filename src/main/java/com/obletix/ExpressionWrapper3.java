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

	/**
	 * The readers' other names for the same two parts: which alternative it is (kind, typeCode),
	 * and the part that occurred (value, target, payload, token, choice, node, expression).
	 */
	public int kind, typeCode, which, mode;
	public SqlNode value, target, payload, token, choice, node, expression;
	
	public ExpressionWrapper3( SqlNode inner )
	{
		// A precedence of -1 marks that no positional evaluation is needed.
		this( inner, -1 );
	}
	
	public ExpressionWrapper3( SqlNode inner, int precedence )
	{
		this.inner = inner;
		this.precedence = precedence;
		this.kind = this.typeCode = this.which = this.mode = precedence;
		this.value = this.target = this.payload = this.token = this.choice = this.node = this.expression = inner;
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
