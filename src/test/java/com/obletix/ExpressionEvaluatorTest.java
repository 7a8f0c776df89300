/*
 * Checks that ExpressionEvaluator turns expression text into a number, with variables bound
 * through setVariable before evaluate. It also checks that evaluate returns null for unbalanced
 * brackets or an unbound variable.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExpressionEvaluatorTest
{
	@Test
	public void evaluatesInfixWithPrecedenceFunctionsAndVariables()
	{
		assertEquals(33.0, new ExpressionEvaluator("3 * (4 + 7)").evaluate(), 0.0);
		// A result of 3 shows left associativity: (8-3)-2 = 3, where 8-(3-2) would give 7.
		assertEquals(3.0, new ExpressionEvaluator("8-3-2").evaluate(), 0.0);
		assertEquals(7.0, new ExpressionEvaluator("1+2*3").evaluate(), 0.0);
		assertEquals(3.0, new ExpressionEvaluator("sqrt(4)+1").evaluate(), 0.0);
		assertEquals(Math.asin(0.5), new ExpressionEvaluator("asin(0.5)").evaluate(), 0.0);
		ExpressionEvaluator withVariable = new ExpressionEvaluator("x^2");
		withVariable.setVariable("x", 3.0);
		assertEquals(9.0, withVariable.evaluate(), 0.0);
	}

	@Test
	public void unbalancedBracketsOrUnknownVariableGiveNull()
	{
		assertNull(new ExpressionEvaluator("3 * (4 + 7").evaluate());
		assertNull(new ExpressionEvaluator("y+1").evaluate());
	}
}
