/*
 * Two integer flag constants, 1 and 2, implicitly public, static and final.
 */
package com.obletix;

public interface SqlFlags {
int FLAG_ONE = 1;
int FLAG_TWO = 2;
}
