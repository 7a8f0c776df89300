/*
 * Walks a parsed query tree and gathers the text of each column reference it meets into the public
 * names list, which getNames returns. A subquery is handled by visiting its query and then one
 * child of each of its argument lists; all other node types use the behaviour inherited from
 * VisitorBase.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Collects column names.
 */
public class ColumnNameCollector extends VisitorBase {
    public List names = new ArrayList();

    /**
     * Constructor. Creates new instance of ColumnNameCollector.
     */
    public ColumnNameCollector() {
    }

    public List getNames() {
        return names;
    }

    @Override
    public Object visit(Subquery subquery, Object a) {
        Object result = null;
        subquery.query.accept(this, a);
        // Only child 1 of each ArgList is walked, and the arguments must be held in a Vector or
        // the cast throws ClassCastException.
        for (Iterator iter = ((Vector) subquery.arguments.elements).iterator();
             iter.hasNext(); ) {
            ArgList argList = (ArgList) (iter.next());
            argList.getChild(1).accept(this, a);
        }
        return result;
    }

    /**
     * Visits ColumnName.
     *
     * @param columnName ColumnName
     * @param a          Object
     * @return Object
     */
    @Override
    public Object visit(ColumnName columnName, Object a) {
        Object result = null;
        // Kind 0 holds the token directly, and kind 1 wraps it in a literal node; any other kind
        // adds no name.
        switch (columnName.reference.kind) {
            case 0:
                names.add(((TokenNode) columnName.reference.value).image);
                break;
            case 1:
                names.add(((TokenNode) ((LiteralNode) columnName.reference.value).child.token).
                          image);
                break;
        }
        return result;
    }
}
