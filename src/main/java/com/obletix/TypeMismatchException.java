/*
 * Builds SqlException messages for a type mismatch, either naming one type or both types as "(
 * first, second )", each with its own message code.
 */
package com.obletix;

public class TypeMismatchException extends SqlException {
    public TypeMismatchException(ValueDescriptor aMediaType) {
        super(Messages.TYPE_MISMATCH + aMediaType.describe(), 0, Messages.TYPE_MISMATCH_CODE);
    }

    public TypeMismatchException(ValueDescriptor type1,
                                 ValueDescriptor type2) {
        super(Messages.TYPE_PAIR_MISMATCH + " ( "
                + type1.describe() + ", "
                + type2.describe() + " )", 0, Messages.TYPE_PAIR_MISMATCH_CODE);
    }
}
