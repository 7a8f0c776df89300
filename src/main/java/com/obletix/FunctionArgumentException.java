/*
 * Reports a bad function call with a message like FUNCTION_ARGUMENT_ERROR followed by "( ABS ,TEXT
 * ) ", code 0 and the matching state.
 */
package com.obletix;

public class FunctionArgumentException extends SqlException {
	public FunctionArgumentException(String callName, String argTypes) {
		super(Messages.FUNCTION_ARGUMENT_ERROR
				+ "( " + callName + " ," + argTypes + " ) ", 0, Messages.FUNCTION_ARGUMENT_STATE);
	}	
}
