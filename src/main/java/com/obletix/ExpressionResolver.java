package com.obletix;

/**
 * The SELECT block analyser under the name its callers use: a ContextVisitor.
 */
public class ExpressionResolver extends ContextVisitor
{
	public ExpressionResolver(SessionContext context)
	{
		// Adds nothing, and ContextVisitor does all the work.
		super(context);
	}
}
