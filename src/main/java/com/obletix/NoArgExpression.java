package com.obletix;

import java.util.Collection;
import java.util.Collections;

/**
 * Leaf expression whose evaluation loads data for the session
 * through ObjectLoader.
 */
public class NoArgExpression extends VisitorBase implements ResultSetSource, Loadable  {
    private Session session;

    /**
     * Constructor. Creates new instance of NoArgExpression.
     *
     * @param session Session
     */
    public NoArgExpression(Session session) {
        this.session = session;
    }

    public Collection getColumnNames() {
        return Collections.EMPTY_LIST;
    }

    public long getCost() {
        return 1;
    }

    public ColumnSet2 getRowSet() {
        return new ColumnSet2(Collections.EMPTY_LIST,
                              Collections.EMPTY_LIST);
    }

    /**
     * Evaluates this expression and returns resultant object.
     *
     * @param ops SessionOps
     * @return Object  resultant object
     */
    public Object evaluate(SessionOps ops) throws Exception {
        // The ops argument is not used; loading depends only on the session.
        return ObjectLoader.loadUsers(session);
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
