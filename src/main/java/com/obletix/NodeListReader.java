package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the nodes of an ON clause: ALL NODES (choice 0), or NODE[S] n, m ... (choice 1), as node
 * ids (Integers) of the database.
 */
public class NodeListReader
{
	/**
	 * For ALL NODES, the ids come in getNodes order. Otherwise they keep their first-seen order,
	 * duplicates are dropped, and one unknown id fails the whole read.
	 */
	public static List read(TypeTag nodes, DatabaseSession database) throws SqlParseException
	{
		List ids = new ArrayList();
		if (nodes.precedence == 0)
		{
			for (Iterator it = database.getNodes().iterator(); it.hasNext();)
			{
				ids.add(new Integer(((ClusterNode) it.next()).getNodeId()));
			}
			return ids;
		}
		ArgList list = (ArgList) nodes.inner;
		List tokens = new ArrayList();
		tokens.add(list.getChild(1));
		for (Iterator it = ((HavingClause) list.getChild(2)).items.iterator(); it.hasNext();)
		{
			tokens.add(((ArgList) it.next()).getChild(1));
		}
		for (Iterator it = tokens.iterator(); it.hasNext();)
		{
			// A token image that is not a decimal integer throws NumberFormatException here.
			Integer id = new Integer(((Token) it.next()).image);
			if (database.getNode(id.intValue()) == null)
				throw new SqlParseException("Database " + database.getName() + " is not on node " + id);
			if (!ids.contains(id))
				ids.add(id);
		}
		return ids;
	}
}
