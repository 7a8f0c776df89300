package com.obletix;

/**
 * Second name of the choice node. The parser makes every choice a TypeTag, so one choice fits the
 * node fields declared as ExpressionWrapper3 and those declared as TypeTag.
 */
public class TypeTag extends ExpressionWrapper3 {

    public TypeTag(SqlNode inner) {
        super(inner);
    }

    /**
     * precedence is handed on unchanged to ExpressionWrapper3.
     */
    public TypeTag(SqlNode inner, int precedence) {
        super(inner, precedence);
    }
}
