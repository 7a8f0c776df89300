package com.obletix;

/**
 * Implemented by classes that can describe their current state as a string.
 */
public interface Describable {

    /**
     * Describes the current state of this object.
     * @return string representation of its current state.
     */
    public abstract String describe();
}
