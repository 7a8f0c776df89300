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
    session.batch(nodes == null ? new ArrayList(schema.getNodes()) : nodes).begin();
  }

  // commits on the given nodes, or on all nodes of the schema if none are given
  public void insertNodes(Session session, Collection nodes) throws SqlParseException {
    Schema schema = session.getSchema();
    session.batch(nodes == null ? new ArrayList(schema.getNodes()) : nodes).commit();
  }

  // rolls back on the given nodes, or on all nodes of the schema if none are given
  public void deleteNodes(Session session, Collection nodes) throws SQLException, SqlParseException {
    Schema schema = session.getSchema();
    session.batch(nodes == null ? new ArrayList(schema.getNodes()) : nodes).rollback();
  }

  public void mergeInto(Collection coll, Collection nodes, Session session) throws Exception {
    // Unlike the update, insert and delete methods, a null node collection is passed straight to
    // the batch here.
    session.batch(nodes).merge(coll);
  }

  public void renameColumn(String tableName, String columnName, Collection nodes, Session session) throws SqlParseException {
    Schema schema = session.getSchema();
    Batch liason = session.batch(nodes == null ? new ArrayList(schema.getNodes()) : nodes);
    liason.rename(tableName, columnName);
  }

  public Map lookupMap(String statement, Collection nodes, Session session) throws SqlParseException {
    return session.batch(nodes).lookup(statement, nodes);
  }

  public int countMatches(String statement, Collection nodes, Session session) throws SqlParseException {
    // The third argument is true only for a single node in a session that is neither autocommit
    // nor strict.
    return session.batch(nodes).count(statement, nodes, (nodes.size() == 1 && (!session.isAutocommit()) && !session.isStrict()));
  }

  public int countMap(Map map, Session session) throws SqlParseException {
    // The map keys are the nodes; the same single-node, non-autocommit, non-strict rule decides
    // the flag.
    return session.batch(map.keySet()).count(map, (map.size() == 1 && (!session.isAutocommit()) && !session.isStrict()));
  }

  public void executeForKey(String key, Collection nodes, Task method, Session session) throws SqlParseException {
    executeAll(new String[] {key}, nodes, method, session);
  }

  /**
   * Null entries in statements are skipped. A parse failure while adding rolls back the batch
   * before rethrowing.
   */
  public void executeAll(String[] statements, Collection nodes, Task method, Session session) throws SqlParseException {
    Batch batch = session.batch(nodes);
    if (!session.isAutocommit()) {
      batch.begin();
    }
    try {
      for (int i = 0; i < statements.length; i++) {
        if (statements[i] != null) {
          batch.add(statements[i], nodes);
        }
      }
    } catch (SqlParseException e) {
      batch.rollback();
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
      CatalogRegistry.getInstance().beginTransaction();
      // callback method is executed within the catalog transaction
      method.prepare(session);
    } catch (Exception e) {
      // best effort attempt
      try {
        batch.rollback();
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
      batch.commit();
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
    Batch batch = session.batch(statements.keySet());
    if (!session.isAutocommit()) {
      batch.begin();
    }
    try {
      batch.add(statements);
    } catch (SqlParseException e) {
      batch.rollback();
      throw e;
    }
    finishWork(batch, method, session);
  }

  public boolean hasMatch(String statement, Collection nodes, Session session) throws SqlParseException {
    // Sets the bypass flag and leaves it set; getCounts or flushPending clears it afterwards.
    session.setBypassChecks(true);
    return session.batch(nodes).exists(statement, nodes);
  }

  public boolean checkNode(String statement, NodeConfig node, Session session) throws SqlParseException {
    session.setBypassChecks(true);
    return session.batch(Collections.singleton(node)).contains(statement, node.getNodeId());
  }

  /**
   * Clears the bypass flag only after the counts are read, so the read still runs with it set.
   */
  public int[] getCounts(Session session) {
    int[] results = session.batch(Collections.emptyList()).getUpdateCounts();
    session.setBypassChecks(false);
    return results;
  }

  public void flushPending(Session session) {
    session.batch(Collections.emptyList()).flush();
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
