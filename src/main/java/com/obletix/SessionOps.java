package com.obletix;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class SessionOps {

  /**
   * Sentinel id value; nextId never returns it because the counter only yields values from 1
   * upward.
   */
  public static final int INVALID_ID = -9;

  private SessionOps() {
  }

  // singleton
  private static final SessionOps INSTANCE = new SessionOps();

  // singleton
  public static final SessionOps getInstance() {
    return INSTANCE;
  }

  // begins a transaction on the given nodes, or on all nodes of the schema if none are given
  public void updateNodes(Session session, Collection nodes) throws SqlParseException {
    Schema schema = session.getSchema();
    // A null collection means every node of the schema, copied into a new list before the batch is
    // built.
    session.createBatch(nodes == null ? new ArrayList(schema.getNodes()) : nodes).resyncAll();
  }

  // commits on the given nodes, or on all nodes of the schema if none are given
  public void insertNodes(Session session, Collection nodes) throws SqlParseException {
    Schema schema = session.getSchema();
    session.createBatch(nodes == null ? new ArrayList(schema.getNodes()) : nodes).commitTransaction();
  }

  // rolls back on the given nodes, or on all nodes of the schema if none are given
  public void deleteNodes(Session session, Collection nodes) throws SQLException, SqlParseException {
    Schema schema = session.getSchema();
    session.createBatch(nodes == null ? new ArrayList(schema.getNodes()) : nodes).rollbackTransaction();
  }

  public void mergeInto(Collection coll, Collection nodes, Session session) throws Exception {
    // Unlike the update, insert and delete methods, a null node collection is passed straight to
    // the batch here.
    session.createBatch(nodes).setProperties(coll);
  }

  public void renameColumn(String tableName, String columnName, Collection nodes, Session session) throws SqlParseException {
    Schema schema = session.getSchema();
    Batch liason = session.createBatch(nodes == null ? new ArrayList(schema.getNodes()) : nodes);
    liason.changePassword(tableName, columnName);
  }

  public Map lookupMap(String statement, Collection nodes, Session session) throws SqlParseException {
    return session.createBatch(nodes).executeQueryMap(statement, nodes);
  }

  public int countMatches(String statement, Collection nodes, Session session) throws SqlParseException {
    // The third argument is true only for a single node in a session that is neither in a
    // transaction nor strict.
    return session.createBatch(nodes).executeUpdate(statement, nodes, (nodes.size() == 1 && (!session.isInTransaction()) && !session.isStrict()));
  }

  public int countMap(Map map, Session session) throws SqlParseException {
    // The map keys are the nodes; the same single-node, no-transaction, non-strict rule decides
    // the flag.
    return session.createBatch(map.keySet()).updateBatch(map, (map.size() == 1 && (!session.isInTransaction()) && !session.isStrict()));
  }

  public void executeForKey(String key, Collection nodes, Task method, Session session) throws SqlParseException {
    executeAll(new String[] {key}, nodes, method, session);
  }

  /**
   * Null entries in statements are skipped. A parse failure while adding rolls back the batch
   * before rethrowing.
   */
  public void executeAll(String[] statements, Collection nodes, Task method, Session session) throws SqlParseException {
    Batch batch = session.createBatch(nodes);
    if (!session.isInTransaction()) {
      batch.resyncAll();
    }
    try {
      for (int i = 0; i < statements.length; i++) {
        if (statements[i] != null) {
          batch.executeUpdate(statements[i], nodes);
        }
      }
    } catch (SqlParseException e) {
      batch.rollbackTransaction();
      throw e;
    }
    finishWork(batch, method, session);
  }

  /**
   * Order matters: prepare the callback inside the catalog transaction, commit the nodes, then run
   * the callback in the catalog. A failure at any stage rolls back the catalog; only a failure in
   * prepare also rolls back the batch.
   */
  private void finishWork(Batch batch, Task method, Session session) throws SqlParseException {
    try {
      CatalogRegistry.getInstance().begin();
      // callback method is executed within the catalog transaction
      method.prepare(session);
    } catch (Exception e) {
      // best effort attempt
      try {
        batch.rollbackTransaction();
      } catch (Exception i) {
      }
      // best effort attempt
      try {
        CatalogRegistry.getInstance().rollback();
      } catch (Exception i) {
      }
      // Non-parse exceptions are wrapped so callers only ever see SqlParseException.
      if (e instanceof SqlParseException) {
        throw (SqlParseException) e;
      } else {
        throw new SqlParseException(e.getMessage(), e);
      }
    }

    // commit on the nodes

    try {
      batch.commitTransaction();
    } catch (SqlParseException e) {
      // best effort attempt
      try {
        CatalogRegistry.getInstance().rollback();
      } catch (Exception i) {
      }
      throw e;
    }

    // then hand the callback to the catalog

    try {
      CatalogRegistry.getInstance().execute(method);
    } catch (SqlParseException e) {
      // best effort attempt
      try {
        CatalogRegistry.getInstance().rollback();
      } catch (Exception i) {
      }
      throw e;
    }
  }

  public void executeMap(Map statements, Task method, Session session) throws SqlParseException {
    Batch batch = session.createBatch(statements.keySet());
    if (!session.isInTransaction()) {
      batch.resyncAll();
    }
    try {
      batch.updateBatch(statements);
    } catch (SqlParseException e) {
      batch.rollbackTransaction();
      throw e;
    }
    finishWork(batch, method, session);
  }

  public boolean hasMatch(String statement, Collection nodes, Session session) throws SqlParseException {
    // Sets the bypass flag and leaves it set; getCounts or flushPending clears it afterwards.
    session.setBypassChecks(true);
    return session.createBatch(nodes).acquireLock(statement, nodes);
  }

  public boolean checkNode(String statement, NodeConfig node, Session session) throws SqlParseException {
    session.setBypassChecks(true);
    return session.createBatch(Collections.singleton(node)).acquireLock(statement, node.getNodeId());
  }

  /**
   * Clears the bypass flag only after the counts are read, so the read still runs with it set.
   */
  public int[] getCounts(Session session) {
    int[] results = session.createBatch(Collections.emptyList()).getAffectedRows();
    session.setBypassChecks(false);
    return results;
  }

  public void flushPending(Session session) {
    session.createBatch(Collections.emptyList()).releaseLock();
    session.setBypassChecks(false);
  }

  private static int sequence = 0;
  // cyclic id counter, wraps back to 1 after Integer.MAX_VALUE
  public static synchronized int nextId() {
    if (sequence == Integer.MAX_VALUE) {
      sequence = 1;
    } else {
      ++sequence;
    }
    return sequence;
  }
}
