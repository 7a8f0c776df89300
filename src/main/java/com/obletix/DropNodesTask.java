/*
 * Removes a set of nodes from the database as one schema command. release checks the session user
 * and every table first, setting validated so the checks run once. execute then drops the dropped
 * nodes' copies of the replicated tables, hands the nodes to the coordinator agent, takes them out
 * of the schema and records the cleanup in a catalog transaction. getPendingTables reports the
 * replicated tables the command touches, and getCount and getRows expose order and tables under
 * the other interface's names.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class DropNodesTask implements ResultSetSource, Executable {
    private Session connection;
    private Schema catalog;
    /**
     * NodeConfig objects resolved from the ids given to the constructor; a HashSet, so the same id
     * given twice counts once.
     */
    private Collection nodes;
    private ColumnSet2 pendingTableSet;
    /**
     * Set once release has passed all checks; it is never reset.
     */
    private boolean validated = false;

    public DropNodesTask(Session connection) {
        this.connection = connection;
        this.catalog = connection.getSchema();
    }

    /**
     * Each element of names must be an Integer node id; any other type makes the cast throw
     * ClassCastException.
     */
    public DropNodesTask(Collection names, Session conn) {
        this(conn);

        nodes = new HashSet(names.size());

        Object name;

        // The update clause runs after the body, so each id is read by next() and then resolved
        // through catalog.getNode and added.
        for (Iterator it = names.iterator(); it.hasNext(); nodes.add(catalog.getNode
                (((Integer) name).intValue()))) {
            name = it.next();
        }
    }

    public Collection getColumnNames() {
        return null;
    }

    public boolean isActive() {
        return validated;
    }

    /**
     * Throws on the first failed check and leaves validated false, so a later call runs every
     * check again.
     */
    public void release()
        throws Exception {
        if (validated) {
            return;
        }

        // Only a user class of 0 may drop nodes; any other value is refused before anything else
        // is checked.
        if (connection.getCurrentUser().getUserClass() != 0) {
            throw new AccessDeniedException("Only DBA can drop nodes from database");
        }

        NodeConfig node;

        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            node = (NodeConfig) it.next();

            // The coordinator node may not be in the set, since execute must keep talking to it.
            if (node.getNodeId() == DateTimeSettings.coordinatorNodeId) {
                throw new SqlParseException(
                    "Coordinator node can not be dropped from database");
            }
        }

        Iterator it;

        // Temporary and replicated tables are skipped here; replicated copies are dropped in
        // execute. Any other table that lists a node in the set stops the whole command.
        for (it = catalog.getTables().iterator(); it.hasNext(); ) {
            Table table = (Table) it.next();

            if (table.isTemporary()) {
                continue;
            }

            if (table.isReplicated()) {
                continue;
            }

            Iterator nodeIt;

            for (nodeIt = table.getNodes().iterator(); nodeIt.hasNext(); ) {
                node = (NodeConfig) nodeIt.next();

                if (nodes.contains(node)) {
                    throw new SqlParseException("Table " + table.getName() + " has data on node " +
                        node.getNodeId() + ", that is going to be dropped");
                }
            }
        }

        // Reached only when no table and no node failed the checks, so execute can skip them.
        validated = true;
    }

    public long getOrder() {
        return 1L;
    }

    /**
     * Built on the first call and cached; later changes to the schema are not seen.
     */
    public ColumnSet2 getPendingTables() {
        if (pendingTableSet == null) {
            Collection newTables = new LinkedList();
            Iterator it = catalog.getTables().iterator();

            while (it.hasNext()) {
                Table table = (Table) it.next();

                if (table.isTemporary()) {
                    continue;
                }

                // Only non-temporary replicated tables are listed; they go in the second argument,
                // the first being an empty set.
                if (table.isReplicated()) {
                    newTables.add(table);
                }
            }

            pendingTableSet = new ColumnSet2(Collections.EMPTY_SET, newTables);
        }

        return pendingTableSet;
    }

    /**
     * Runs release first if it has not already passed, so no change is made before every check
     * holds.
     */
    public Object execute(SessionOps ops)
        throws Exception {
        if (!isActive()) {
            release();
        }

        CoordinatorAgent coordinator = CoordinatorAgent.getInstance();

        // The dropped nodes' copies of the replicated tables go first, so the nodes can be
        // added again (CASCADE: a foreign key between replicated tables goes with them).
        for (Iterator it = catalog.getTables().iterator(); it.hasNext(); ) {
            Table table = (Table) it.next();
            if (table.isTemporary() || !table.isReplicated()) {
                continue;
            }
            // Intersects the table's nodes with the dropped set; for a table on nodes {1,2,3} and
            // a dropped set {3,4} the statement goes to {3} only.
            Collection copies = new HashSet(table.getNodes());
            copies.retainAll(nodes);
            if (!copies.isEmpty()) {
                ops.countMatches("DROP TABLE " + table.getName() + " CASCADE", copies, connection);
            }
        }

        coordinator.sendDatabases(nodes);

        // Updates the in-memory schema after the coordinator has been told, so the schema and
        // catalog change only after the nodes are dropped.
        connection.getSchema().removeNodes(nodes);

        NodeCleanupTask cleaner = new NodeCleanupTask(nodes);
        // This local catalog is the registry and hides the schema field of the same name for the
        // rest of the method.
        CatalogRegistry catalog = CatalogRegistry.getInstance();

        catalog.beginTransaction();

        // Any failure in prepare or commit rolls the transaction back and is rethrown as it came.
        try {
            cleaner.prepare(connection);
            catalog.commitTransaction(cleaner);
        } catch (Exception e) {
            catalog.rollbackTransaction();
            throw e;
        }

        return SUCCESS;
    }

    /**
     * Returns false because a second run would find the nodes already gone.
     */
    public boolean isRepeatable() {
        return false;
    }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        return getOrder();
    }

    public ColumnSet2 getRows() {
        return getPendingTables();
    }
}
