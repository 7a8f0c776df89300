package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * An expression over the column names of the session's catalog.
 */
public class ColumnListExpression extends VisitorBase implements ResultSetSource, Loadable {
    private Session session;

    /**
     * Creates new instance of ColumnListExpression.
     *
     * @param session Session
     */

    public ColumnListExpression(Session session) {
        this.session = session;
    }

    public long getCost() {
        return 1;
    }

    public ColumnSet2 getRowSet() {
        // Both groups are empty, so the row set has no entries.
        return new ColumnSet2(new Vector(), new Vector());
    }

    public Collection getColumnNames() {
        // Returns a copy, so callers can change it without touching the catalog.
        return new ArrayList(session.getCatalog().getColumnNames());
    }

    /**
     * Evaluates this expression and returns resultant object.
     *
     * @param ops SessionOps
     * @return Object  resultant object
     */
    public Object evaluate(SessionOps ops) throws Exception {
        // Passing null for the second argument applies the delete to the whole session.
        ops.deleteNodes(session, null);
        return result;
    }

    /**
     * Returns true if this expression contains aggregate
     *
     * @return boolean
     */
    public boolean isAggregate() {
        return false;
    }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        return getCost();
    }

    public ColumnSet2 getRows() {
        return getRowSet();
    }

    public Object execute(SessionOps s) throws Exception {
        return evaluate(s);
    }
}
