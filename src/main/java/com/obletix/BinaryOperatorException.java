/*
 * Error for an operator applied to operands it does not fit; each constructor writes both operands
 * and the operator into the message, with error code 0 and the shared SQL state.
 */
package com.obletix;

public class BinaryOperatorException extends SqlException {
	
	public BinaryOperatorException(ValueDescriptor left, ValueDescriptor right, String operator) {
		super(Messages.BINARY_OP_MESSAGE + " ( " + left.describe() + ", " + operator + " " + right.describe() + " )",
				 0, Messages.SQL_STATE);
	}

	public BinaryOperatorException(TypedValue left, String operator, TypedValue right) {
		super(Messages.BINARY_OP_MESSAGE + "( " + left.getText() + " , " + operator +"  " + right.getText(), 0, Messages.SQL_STATE);
	}

}
