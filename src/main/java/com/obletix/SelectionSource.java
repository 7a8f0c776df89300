package com.obletix;

import java.util.Collection;

/**
 * Source for row selection and filtering.
 */
public interface SelectionSource extends Executable {
    /**
     * Returns the rows of c that this source selects.
     */
    public Collection filter(Collection c);

    public void add(TableDescriptor tableDescr);

    public boolean isEmpty();
}
