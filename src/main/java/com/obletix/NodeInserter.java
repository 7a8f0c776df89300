/*
 * Task that registers database nodes in the catalog and then spreads node ids to table index sets.
 * prepare must run before run, because prepare captures the schema snapshot that run reads.
 */
package com.obletix;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NodeInserter implements Task {

  private Collection nodes;

  private Schema snapshot = null;

  public NodeInserter(Collection ews) {
    nodes = ews;
  }

  public void prepare(Session session) throws Exception {
    snapshot = session.getSchema();
    ResultSet rs = CatalogRegistry.getInstance().query("SELECT max(dbnodeid) FROM xsysdbnodes");
    int nodeId;
    try {
      rs.next();
      // New ids continue after the current maximum: max 7 gives 8, 9 and so on. On an empty table
      // max is SQL NULL, which getInt returns as 0, so numbering starts at 1.
      nodeId = rs.getInt(1) + 1;
    } finally {
      rs.close();
    }
    for (Iterator i = nodes.iterator(); i.hasNext();) {
      NodeConfig node = (NodeConfig) i.next();
      // The statement is built by string concatenation from each node's database description and
      // node id.
      String query = "INSERT INTO xsysdbnodes (dbnodeid, dbid, nodeid) VALUES (" + (nodeId++) + ", " + node.getDatabase().describe() + ", " + node.getNodeId() + ")";
      CatalogRegistry.getInstance().executeSql(query);
    }
  }

  /**
   * Passes the ids of all snapshot nodes to the index set of every table that has indexes
   */
  public void run() throws Exception {
    Collection nodeIds = new ArrayList(snapshot.getNodes().size());
    for (Iterator j = snapshot.getNodes().iterator(); j.hasNext();) {
      NodeConfig config = (NodeConfig) j.next();
      
      nodeIds.add(config.getNodeId());
    }
      
    for (Iterator i = snapshot.getTables().iterator(); i.hasNext();) {
      Table table = (Table) i.next();
      if (table.hasIndexes()) {
        table.getIndexSet().setAll(nodeIds);
      }
    }
  }

}
