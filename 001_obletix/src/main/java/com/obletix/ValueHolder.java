package com.obletix;

/**
 * Mutable holder for one value. value is public and may be null.
 */
public class ValueHolder
{
    public Object value;

    public ValueHolder(Object value)
    {
        this.value = value;
    }
}
