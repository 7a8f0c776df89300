/*
 * Holds two vectors; the constructor stores its first argument in second.
 */
package com.obletix;

import java.util.Vector;

public class VectorPair
{
        public Vector first, second;

        public VectorPair(Vector v1, Vector v2)
        {
            this.second=v1;
            this.first=v2;
        }
}
