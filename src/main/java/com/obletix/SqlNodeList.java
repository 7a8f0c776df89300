/*
 * A syntax node that also holds child nodes, read by index or by enumeration.
 */
package com.obletix;

import java.util.Enumeration;

public interface SqlNodeList extends SqlNode
{

    public abstract void addChild(SqlNode child);

    public abstract SqlNode getChild(int i);

    public abstract Enumeration children();

    public abstract int size();
}
