/*
 * Hashtable that keeps a Vector of distinct values for each key.
 */
package com.obletix;

import java.util.Hashtable;
import java.util.Vector;

public class MultiValueHashtable extends Hashtable {
    public MultiValueHashtable() {}

    public synchronized Vector getValues(Object K) {
        return (Vector) super.get(K);
    }

    @Override
    public synchronized Object put(Object K, Object V) {
        // Returns the earlier Vector, or null for a new key, rather than a replaced value; a value
        // equal to one already listed is not added again.
        Object returning = super.get(K);
        if(returning == null) {
            Vector save = new Vector();
            save.add(V);
            super.put(K,save);
           
        }
        else {
            Vector save = (Vector) returning;
            if(!save.contains(V))
                save.add(V);
        }
        return returning;
    }
}
