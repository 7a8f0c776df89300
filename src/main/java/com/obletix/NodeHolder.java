/*
 * Mutable box holding one object, so a value can be replaced where only the holder reference is
 * passed.
 */
package com.obletix;

public class NodeHolder
{
    public Object value;

    public NodeHolder(Object value)
    {
        this.value = value;
    }
}
