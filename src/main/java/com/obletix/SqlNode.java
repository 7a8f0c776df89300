/*
 * Contract for parse tree nodes: each dispatches itself to a Visitor, or to a NodeVisitor that
 * takes an argument and returns a result.
 */
package com.obletix;

import java.io.Serializable;

public  interface SqlNode extends Serializable {
    void accept(Visitor visitor);
    Object accept(NodeVisitor visitor, Object o);

    /** The name ColumnDefinition gives accept. */
    default Object visit(NodeVisitor visitor, Object o) {
        return accept(visitor, o);
    }
}
