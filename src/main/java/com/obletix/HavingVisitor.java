package com.obletix;

/**
 * The WHERE clause visitor under the name ContextVisitor uses: an OrConditionRewriter.
 */
public class HavingVisitor extends OrConditionRewriter
{
	public HavingVisitor(SessionContext context)
	{
		// This adds no behaviour; the context is passed to OrConditionRewriter unchanged.
		super(context);
	}
}
