package com.obletix;

/**
 * The first argument of a function has the wrong type; built with the argument and the call.
 */
public class FirstArgumentException extends TypeMismatchException {
    public FirstArgumentException(ValueDescriptor argument, ValueDescriptor call) {
        // Passes the argument first and the call second to the superclass.
        super(argument, call);
    }
}
