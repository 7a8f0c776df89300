package com.obletix;

/**
 * The WHERE clause visitor under the name ValueVisitor uses: an OrConditionRewriter.
 */
public class WhereVisitor extends OrConditionRewriter
{
	public WhereVisitor(SessionContext context)
	{
		// Passes the context to OrConditionRewriter unchanged; this class adds no behaviour.
		super(context);
	}
}
