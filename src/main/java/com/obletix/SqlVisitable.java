package com.obletix;

/**
 * Second name of the parse tree node interface, used by the node classes that implement it.
 */
public interface SqlVisitable extends SqlNode {
}
