package com.obletix;

/**
 * The expression builder under the name its callers use: a ValueVisitor.
 */
public class ExpressionBuilder extends ValueVisitor
{
	public ExpressionBuilder(SessionContext context)
	{
		// Only forwards the context, and all behaviour comes from ValueVisitor.
		super(context);
	}
}
