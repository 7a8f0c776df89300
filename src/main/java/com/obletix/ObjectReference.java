/*
 * Resolves the object named in a DESCRIBE statement and loads it as a table or a view. visit must
 * run first: it lets a ColumnReference walk the table node and stores the resolved name in
 * objectName, which getObject reads later. The other methods report a fixed priority of 1, no
 * column names and an empty layout. The interface methods at the end forward to them.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

public class ObjectReference extends TraversingVisitor implements ResultSetSource, Loadable {
    private Session database;
    private String objectName;

    public ObjectReference(Session database) {
        this.database = database;
    }

    /**
     * Always returns null, because this visit is used only to set objectName.
     */
    @Override
    public Object visit(DescribeStatement statement, Object context) {
        Object result = null;
        statement.keyword.accept(this, context);
        ColumnReference colRef = new ColumnReference(database);
        statement.table.accept(colRef, context);
        this.objectName = colRef.getResolvedName();
        return result;
    }

    public long getPriority() {
        return 1L;
    }

    public ColumnLayout createState() {
        return new ColumnLayout(new Vector(), new Vector());
    }

    public Collection getColumnNames() {
        return Collections.EMPTY_LIST;
    }

    public Object getObject(SessionOps ops) throws Exception {
        // Tables are checked before views, so a name reported as both loads as a table; if visit
        // never ran, a null objectName reaches these checks.
        if (database.catalog().isTable(objectName)) {
            return ObjectLoader.loadTable(this.objectName, database);
        } else if (database.catalog().isView(objectName)) {
            return ObjectLoader.loadView(this.objectName, database);
        } else {
            throw new SqlException("Object " + objectName + " has not been found in database " + this.objectName);
        }
    }


    public boolean isAggregate() {
        return false;
    }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        return getPriority();
    }

    public ColumnSet2 getRows() {
        return createState();
    }

    public Object execute(SessionOps s) throws Exception {
        return getObject(s);
    }
}
