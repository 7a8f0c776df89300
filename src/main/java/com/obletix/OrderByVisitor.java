package com.obletix;

/**
 * The ORDER BY visitor under the name ContextVisitor uses: an OrderItem.
 */
public class OrderByVisitor extends OrderItem
{
	public OrderByVisitor(SessionContext context)
	{
		// Adds no behaviour; every visit comes from OrderItem.
		super(context);
	}
}
