/*
 * Coded exception reporting an unexpected state number, which it embeds in the message, plus an
 * int array of related values that callers read back through getState and getValues.
 */
package com.obletix;

public class InconsistentStateException 
  extends CodedException 
{
    private int state;
    /**
     * Holds the caller's array itself, so later changes to that array show through getValues; null
     * when built with the no-argument constructor.
     */
    private int[] values;

    public InconsistentStateException() {}
    public InconsistentStateException(int vai, int state, int[] values)
    {
	  super(vai, "Could not perform requested operation due to unexpected state: " + state);
        this.state = state; 
        this.values = values;
    }

    public int getState()
    {
        return this.state;
    }

    public int[] getValues()
    {
        return this.values;
    }

}
