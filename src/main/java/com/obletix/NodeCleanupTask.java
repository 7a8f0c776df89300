/*
 * Two-step Task that drops cluster nodes from the catalog. prepare stores the session's schema and
 * deletes the xsysdbnodes row of each given node through the catalog registry. run then collects
 * the ids of the nodes the stored schema still lists and gives that list to the metadata of each
 * table that has metadata. run reads the schema stored by prepare, so prepare must come first.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NodeCleanupTask implements Task {

  private Collection nodes;
  
  private Schema session = null;

  public NodeCleanupTask(Collection nodes) {
    this.nodes = nodes;
  }

  /* (non-Javadoc)
   * @see com.obletix.Task#prepare(com.obletix.Session)
   */
  @Override
  public void prepare(Session system) throws Exception {
    this.session = system.getSchema();

    CatalogRegistry registry = CatalogRegistry.getInstance();
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      // Each element must be a ClusterNode or the cast fails; one DELETE is issued per node, built
      // from its database id and node id.
      ClusterNode node = (ClusterNode)it.next();
      registry.executeUpdate("DELETE FROM xsysdbnodes WHERE dbid = " + node.getDatabase().getId() + " AND nodeid = " + node.getNodeId());
    }
  }

  /* (non-Javadoc)
   * @see com.obletix.Task#run()
   */
  public void run() throws Exception {
    
    Collection ids = new ArrayList(session.getNodes().size());
    for (Iterator it = session.getNodes().iterator(); it.hasNext(); ) {
      ClusterNode node = (ClusterNode)it.next();
      ids.add(node.getNodeId());
    }
    
    for (Iterator it = session.getTables().iterator(); it.hasNext(); ) {
      TableDescriptor definition = (TableDescriptor)it.next();
      // Tables without metadata are skipped, and every other table gets the same ids collection
      // object.
      if (definition.hasMetaData()) {
        TableMetaData collector = definition.getMetaData();
        collector.setNodes(ids);
      }
    }
  }

}
