/*
 * Hands out cluster node ids in turn: next moves the first item to the end and returns its id.
 */
package com.obletix;

import java.util.Vector;

public class RoundRobin {

    public Vector items;

    public RoundRobin(Schema catalog) {
        // The node count sets only the capacity; items starts empty.
        items = new Vector(catalog.getNodeCount());
    }

    public int next() {
        ClusterNode item = (ClusterNode) items.remove(0);
        items.add(item);
        return item.getNodeId();
    }
}
