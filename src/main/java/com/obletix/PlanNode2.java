/*
 * Plans how one query source is spread across the database's nodes. build reads the current
 * SelectBuilder and its chain, fills a primary PlanState and an optional secondary one, records
 * each node id it touches in entriesByKey, and creates child NodeContexts for result columns, a
 * sub-node for an owner and a join node for an owner target. Depending on the query's shape it
 * then widens the plan to every node or builds follow-on nodes for a chain. adjustFor later
 * reconciles this node's mode and key selection with an enclosing node that was built first.
 */
package com.obletix;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PlanNode2 {

	/* Context and execution planning */
	private Session context = null;
	public PlanState primaryBuild;
	/**
	 * Kept only while it is local or distributed; many branches set it to null, so every reader
	 * checks for null first.
	 */
	public PlanState secondaryBuild;
	/**
	 * Node id (Integer) to KeyEntry; build hands this same table to the child and join contexts,
	 * and each step marks an id already present as selected or adds a new entry.
	 */
	public Hashtable entriesByKey;
	/**
	 * Tested for 1 by adjustFor of another node to decide whether this plan is pinned to a single
	 * node.
	 */
	public int childCount;
	/**
	 * Number of key ids or items currently targeted; each method that replaces keyIds or items
	 * resets it to match.
	 */
	public int columnCount;
	public boolean flagged;
	public boolean pending = false;
	public Vector items;

	/* Node hierarchy */
	public NodeContext subNode = null;
	public Vector children = null;
	public PlanNode2 nextNode = null;
	public PlanNode2 chainedNode = null;
	public NodeContext joinNode;
	/**
	 * Read by build, buildChain and adjustFor; buildChain sets up nodes made with the one-argument
	 * constructor through the init methods, which do not read it.
	 */
	private NodeContext parentNode;
	/**
	 * Set by build; adjustFor reads it from the enclosing node, so that node must already be
	 * built.
	 */
	private SelectBuilder sourceDef;

	public boolean hasDeferred = false;


	public PlanNode2(Session context) {

		this.context = context;
		entriesByKey = new Hashtable();
	}

	public PlanNode2(NodeContext parentNode, Session context) {

		this.context = context;
		entriesByKey = new Hashtable();
		this.parentNode = parentNode;
	}


	/*
	 * Initializes this node from the query structure of its source node.
	 */
	public void build (SelectBuilder current, SelectBuilder chain, SelectBuilder junction, SelectBuilder peer,
			Hashtable chainParams, Vector rectangleSet, boolean $isRight, int baseSource)
	{
		try {

		this.sourceDef = current;

		// A source with an owner gets a sub-node one level below the parent; applyToSubNode later
		// rewrites that sub-node's last plan node.
		if(current.owner != null)
			subNode = new NodeContext(parentNode, current.owner, null, null, false, context, (parentNode.level + 1), current.cached);

		this.flagged = current.noCache;

		this.primaryBuild = new PlanState(context);
		this.primaryBuild.init(current, chain, junction, parentNode.level, parentNode.flagged);

		this.hasDeferred = this.primaryBuild.deferred;

		this.secondaryBuild = new PlanState(context);
		this.secondaryBuild.initCopy(current, chain , junction, parentNode.level, parentNode.flagged);

		// A secondary that ends up neither local nor distributed is discarded at once.
		if(! (this.secondaryBuild.local || this.secondaryBuild.distributed))
			this.secondaryBuild = null;

		this.childCount = 0;

		// Each parameter of the current source adds an entry for its node id; a repeated id
		// replaces the earlier entry while childCount still counts it.
		if(this.primaryBuild.distributed)
		{
			this.childCount = current.params.size();

			for (Enumeration en = current.params.elements(); en.hasMoreElements();)
			{
				NodeConfig n = (NodeConfig) en.nextElement();
				KeyEntry w = new KeyEntry(n.getNode().getNodeId(), this.primaryBuild.distributed, false);
				this.entriesByKey.put(new Integer(n.getNode().getNodeId()), w);
			}
		}

		this.columnCount = 0;

		// Example: current params on nodes 1 and 2, chain params on 2 and 3 give keyIds [2,3],
		// entry 2 marked selected and entry 3 newly added.
		if(this.primaryBuild.local)
		{
			this.columnCount = chain.params.size();
			this.primaryBuild.keyIds = new Vector();

			for (Enumeration en = chain.params.elements(); en.hasMoreElements();) {

				NodeConfig n = (NodeConfig) en.nextElement();

				this.primaryBuild.keyIds.add(new Integer(n.getNode().getNodeId()));

				KeyEntry w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNode().getNodeId()));

				if(w != null)
				{
					w.selected = true;
				}
				else
				{
					w = new KeyEntry(n.getNode().getNodeId(), false, this.primaryBuild.local);
					this.entriesByKey.put(new Integer(n.getNode().getNodeId()), w);
				}
			}

			// Both states then share one Vector object, so a change to its contents is seen by
			// both.
			if(this.secondaryBuild != null)
				this.secondaryBuild.keyIds = this.primaryBuild.keyIds;
		}

		if(chain != null)
		{
			this.items = chain.params;
		}
		else
		{
			this.items = null;
		}

		for (Enumeration en = current.resultColumns.elements(); en.hasMoreElements();) {

			QueryBuilder g = (QueryBuilder) en.nextElement();
			NodeContext h = new NodeContext(parentNode, g, this.entriesByKey, current.params, false, this.context);

			if(this.children == null)
				this.children = new Vector();
			this.children.add(h);
		}

		// A left-side source with a rectangle set and no chain becomes local over that set: type 4
		// with the filter table's keys when a filter is named, otherwise type 1.
		if(rectangleSet != null && chain == null && ! $isRight)
		{
			this.primaryBuild.local = true;

			if(current.filter != null)
			{
				this.primaryBuild.type = 4;
				Table targetCopy = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName())
				.getTable(current.filter);
				this.primaryBuild.nodeSet = targetCopy.getKeys();
				this.primaryBuild.phase = 1;

				// Here secondaryBuild may already have been dropped by the filter above, so it is
				// tested for null first.
				if(this.secondaryBuild == null || ! this.secondaryBuild.distributed)
					this.secondaryBuild = null;
				else
				{
					this.secondaryBuild.local = false;
					this.secondaryBuild.type = 4;
					this.secondaryBuild.nodeSet = this.primaryBuild.nodeSet;
					this.secondaryBuild.phase = 1;
				}
			}
			else
			{
				this.primaryBuild.type = 1;

				if(this.secondaryBuild == null || ! this.secondaryBuild.distributed)
					this.secondaryBuild = null;
				else
				{
					this.secondaryBuild.local = false;
					this.secondaryBuild.type = 1;
				}
			}

			// items and columnCount come from the rectangle set, while key ids come from the
			// values of chainParams, read as KeyEntry objects.
			this.items = rectangleSet;
			this.columnCount = this.items.size();

			Enumeration en = chainParams.elements();
			this.primaryBuild.keyIds = new Vector();

			while(en.hasMoreElements())
			{
				KeyEntry w = (KeyEntry)en.nextElement();
				this.primaryBuild.keyIds.add(new Integer(w.id));

				KeyEntry w2 = (KeyEntry)this.entriesByKey.get(new Integer(w.id));
				if(w2 != null)
				{
					w2.selected = true;
				}
				else
				{
					KeyEntry w3 = new KeyEntry(w.id, false, true);
					this.entriesByKey.put(new Integer(w.id), w3);
				}
			}

			if(this.secondaryBuild != null)
				this.secondaryBuild.keyIds = this.primaryBuild.keyIds;
		}

		// A base source with neither chain nor owner covers every node; so does a right-side
		// source below whose parent context a parent and grandparent exist.
		if(baseSource == 1 && (chain == null && current.owner == null))
		{
			this.populateAllRows();
		}

		if(chain == null && $isRight && this.secondaryBuild != null
			&& parentNode.parent != null && parentNode.parent.parent != null)
		{
			this.populateAllRows();
		}

		// applyToSubNode and buildChain both drop the secondary, so later steps see it as null.
		if(current.owner != null)
		{
			this.applyToSubNode(current, chain);
		}

		if(chain != null && chain.owner != null)
		{
			this.buildChain(current, chain);
		}

		if(current.ownerTarget != null)
		{
			this.joinNode = new NodeContext(parentNode, current.ownerTarget, this.entriesByKey, current.params, false, this.context);
			// firstElement throws on an empty Vector, so the join context must hold at least one
			// plan node.
			PlanNode2 firstNode = (PlanNode2)this.joinNode.nodes.firstElement();

			firstNode.primaryBuild.type = 7;
			firstNode.primaryBuild.setDeferred(true);
			// The nodes' outer rows without a match go to one node, so only its step adds them.
			firstNode.primaryBuild.keyIds = new Vector(firstNode.primaryBuild.keyIds.subList(0, 1));
			// With a first join node whose childCount is 3, "&xnodecount&" in the SQL text becomes
			// "3".
			this.primaryBuild.sqlText = this.primaryBuild.sqlText.replace("&xnodecount&", Integer.toString(firstNode.childCount));

			this.primaryBuild.tableNames.add(firstNode.primaryBuild.alias);
			this.primaryBuild.tableNames.add(current.baseTable);
		}

		}
		catch (Throwable $e)
		{
			// Rethrows unchanged; the body raises only unchecked exceptions, so the method needs
			// no throws clause.
			throw $e;
		}
	}

	/**
	 * Widens the plan to every schema node. The primary is forced local, but the state rewritten
	 * as type 4, phase 1, with all node ids as keys and node set is the distributed primary or,
	 * when the primary is not distributed, an existing secondary. Example: nodes 1, 2, 3 give
	 * items of three NodeConfigs, keyIds [1,2,3] and columnCount 3.
	 */
	private void populateAllRows ()
	{
		this.primaryBuild.local = true;

		PlanState state;
		if(this.primaryBuild.distributed || this.secondaryBuild == null)
			state = this.primaryBuild;
		else
			state = this.secondaryBuild;

		state.type = 4;

		Schema s = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName());
		this.items = new Vector();
		state.keyIds = new Vector();
		state.nodeSet = new KeyList();
		Collection col = s.getNodes();

		Vector keys = new Vector(col.size());

		for (Iterator it = col.iterator(); it.hasNext();) {

			NodeConfig n = (NodeConfig) it.next();
			this.items.add(n);
			state.keyIds.add(new Integer(n.getNode().getNodeId()));
			keys.add(new Integer(n.getNode().getNodeId()));
		}
		state.nodeSet.setKeys(keys);
		state.phase = 1;

		// A secondary that is not distributed is dropped here, including when it was the state
		// rewritten above.
		if(this.secondaryBuild != null && ! this.secondaryBuild.distributed)
			this.secondaryBuild = null;

		this.columnCount = this.items.size();

		for (Iterator it = s.getNodes().iterator(); it.hasNext();) {
			KeyEntry w;
			NodeConfig n = (NodeConfig) it.next();
			w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNode().getNodeId()));

			if(w != null)
			{
				w.selected = true;
			}
			else
			{
				KeyEntry w2 = new KeyEntry(n.getNode().getNodeId(), false, true);
				this.entriesByKey.put(new Integer(n.getNode().getNodeId()), w2);
			}
		}
	}


	/**
	 * Spreads the sub-node's last plan node and this node over every schema node. The last node
	 * changes only when its primary is distributed; this node is always made distributed and
	 * local, type 4, phase 1, without a secondary, with the full node list as node set and key
	 * ids.
	 */
	private void applyToSubNode (SelectBuilder current, SelectBuilder chain)
	{
		try {

		Schema s = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName());

		int size = s.getNodes().size();

		PlanNode2 lastNode = (PlanNode2)this.subNode.nodes.lastElement();

		if(lastNode.primaryBuild.distributed)
		{
			lastNode.primaryBuild.local = true;
			lastNode.columnCount = size;
			for (Iterator it = s.getNodes().iterator(); it.hasNext();) {

				KeyEntry w;

				NodeConfig n = (NodeConfig) it.next();

				if(lastNode.primaryBuild.keyIds == null)
					lastNode.primaryBuild.keyIds = new Vector();

				lastNode.primaryBuild.keyIds.add(new Integer(n.getNode().getNodeId()));

				w = (KeyEntry)lastNode.entriesByKey.get(new Integer(n.getNode().getNodeId()));

				if(w != null)
				{
					w.selected = true;
				}
				else
				{
					KeyEntry w2 = new KeyEntry(n.getNode().getNodeId(), false, true);
					lastNode.entriesByKey.put(new Integer(n.getNode().getNodeId()), w2);
				}
			}

			lastNode.secondaryBuild = null;

			// Without a right operand the last node becomes type 7; with one it becomes type 4
			// with a short name and a node set of all node ids.
			if(current.rightOperand == null)
			{
				lastNode.primaryBuild.type = 7;
				// its node ids are those of the correlation values it read, not its node's
				lastNode.primaryBuild.setSelfReferencing(true);
			}
			else
			{
				lastNode.primaryBuild.type = 4;
				String d;
				if(current.rightOperand.alias.length() > 0)
				{
					lastNode.primaryBuild.shortName = current.rightOperand.alias;
				}
				else {
					// last segment of the qualified name, without a closing parenthesis
					d = current.rightOperand.sql;
					// Example: sql "sales.orders)" gives "orders)" here and "orders" once the
					// parenthesis is cut; a name without a dot stays whole since lastIndexOf
					// returns -1.
					lastNode.primaryBuild.shortName = d.substring(d.lastIndexOf('.')+1);

					if(lastNode.primaryBuild.shortName.endsWith(")"))
						lastNode.primaryBuild.shortName = lastNode.primaryBuild.shortName.substring(0, lastNode.primaryBuild.shortName.length()-1);
				}

				lastNode.primaryBuild.nodeSet = new KeyList();

				Collection col = s.getNodes();
				Vector keys = new Vector(col.size());
				for (Iterator it = col.iterator(); it.hasNext();) {
					NodeConfig n = (NodeConfig) it.next();
					keys.add(new Integer(n.getNode().getNodeId()));
				}

				lastNode.primaryBuild.nodeSet.setKeys(keys);
			}

			String s1 = "";

			Vector v = current.getSelectedNames();

			// Names ["a","b"] give the label "a,b"; a null list leaves the label unset, an empty
			// one sets it to an empty string.
			if(v != null)
			{
				for (Iterator it = v.iterator(); it.hasNext();) {

					if(s1.length() > 0)
						s1 += ",";
					s1 += (String)it.next();
				}

				lastNode.primaryBuild.setLabel(s1);
			}
		}
		this.primaryBuild.distributed = true;
		this.primaryBuild.local = true;
		this.childCount = size;
		this.primaryBuild.type = 4;
		this.primaryBuild.phase = 1;
		this.secondaryBuild = null;
		this.primaryBuild.nodeSet = new KeyList();

		Collection col = s.getNodes();
		Vector keys = new Vector(col.size());

		for (Iterator it = col.iterator(); it.hasNext();) {

			NodeConfig n = (NodeConfig) it.next();
			keys.add(new Integer(n.getNode().getNodeId()));
		}

		this.primaryBuild.nodeSet.setKeys(keys);
		this.primaryBuild.keyIds = new Vector();

		// Every node's entry ends primary and selected; keyIds skips ids already present, so
		// columnCount ends as the number of distinct node ids.
		for (Iterator it = s.getNodes().iterator(); it.hasNext();) {

			KeyEntry w;
			NodeConfig n = (NodeConfig) it.next();
			Integer i = new Integer(n.getNode().getNodeId());

			w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNode().getNodeId()));

			if(w != null)
			{
				w.primary = true;
				w.selected = true;
			}
			else {
				KeyEntry w2 = new KeyEntry(n.getNode().getNodeId(), true, true);
				this.entriesByKey.put(i, w2);
			}
			if(! this.primaryBuild.keyIds.contains(i))
				this.primaryBuild.keyIds.add(i);

			this.columnCount = this.primaryBuild.keyIds.size();
		}

		}
		catch (Throwable $e)
		{
			throw $e;
		}
	}

	/**
	 * The secondary's key ids, when present, carry over to the primary before the secondary is
	 * dropped; the primary is then re-initialised from the chain and every schema node id not yet
	 * listed is appended. A chain with a left operand gets a source node and a target node,
	 * otherwise one node built with the parent's level.
	 */
	private void buildChain (SelectBuilder current, SelectBuilder chain)
	{
		if(this.secondaryBuild != null && this.secondaryBuild.keyIds != null)
			this.primaryBuild.keyIds = this.secondaryBuild.keyIds;
		this.secondaryBuild = null;

		if(chain.leftOperand != null)
			this.primaryBuild.initWithTarget(chain, current);
		else
			this.primaryBuild.initFull(chain, current, parentNode.level);

		Schema s = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName());
		s.getNodes().size();

		for (Iterator it = s.getNodes().iterator(); it.hasNext();) {

			KeyEntry w;
			NodeConfig n = (NodeConfig) it.next();

			if(this.primaryBuild.keyIds == null)
				this.primaryBuild.keyIds = new Vector();

			if(! this.primaryBuild.keyIds.contains(new Integer(n.getNode().getNodeId())))
				this.primaryBuild.keyIds.add(new Integer(n.getNode().getNodeId()));

			w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNode().getNodeId()));

			if(w != null)
			{
				w.selected = true;
			}
			else
			{
				KeyEntry w2 = new KeyEntry(n.getNode().getNodeId(), false, true);
				this.entriesByKey.put(new Integer(n.getNode().getNodeId()), w2);
			}
		}

		if(chain.leftOperand != null)
		{
			this.nextNode = new PlanNode2(context);
			this.nextNode.initFromSource(current, chain);

			this.chainedNode = new PlanNode2(context);
			this.chainedNode.initFromTarget(current, chain);
		}
		else
		{
			this.nextNode = new PlanNode2(context);
			this.nextNode.initWithIndex(current, chain, parentNode.level);
		}
	}

	/**
	 * Sets up the source side of a chain: key ids and columnCount cover every schema node, while
	 * childCount and items come from the first entry of the chain's owner, which elementAt(0)
	 * requires to exist.
	 */
	private void initFromSource(SelectBuilder current, SelectBuilder chain)
	{
		try {
		this.secondaryBuild = null;

		this.primaryBuild = new PlanState(context);
		this.primaryBuild.initFromSource(chain);

		this.flagged = current.noCache;

		SelectBuilder chainCopy = (SelectBuilder)chain.owner.entries.elementAt(0);

		Schema s = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName());
		this.columnCount = s.getNodes().size();
		this.childCount = chainCopy.params.size();
		this.primaryBuild.keyIds = new Vector();

		for (Iterator it = s.getNodes().iterator(); it.hasNext();) {

			KeyEntry w;
			NodeConfig n = (NodeConfig) it.next();

			this.primaryBuild.keyIds.add(new Integer(n.getNodeId()));

			w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNodeId()));

			if(w != null)
			{
				w.selected = true;
			}
			else
			{
				KeyEntry w2 = new KeyEntry(n.getNodeId(), true, true);
				this.entriesByKey.put(new Integer(n.getNodeId()), w2);
			}
		}

		if(chainCopy != null)
			this.items = chainCopy.params;
		else
			this.items = null;

		}
		catch (Throwable $e)
		{
			throw $e;
		}
	}


	/**
	 * Sets up the target side of a chain: key ids come only from the first owner entry's
	 * parameters, and the loop below still adds an entry for every other schema node.
	 */
	private void initFromTarget (SelectBuilder current, SelectBuilder chain)
	{
		try {

			this.primaryBuild = new PlanState(context);
			this.secondaryBuild = null;
			this.primaryBuild.initSimple(chain);

			this.flagged = current.noCache;

			SelectBuilder chainCopy = (SelectBuilder)chain.owner.entries.elementAt(0);

			this.columnCount = chainCopy.params.size();

			this.childCount = chainCopy.params.size();
			this.primaryBuild.keyIds = new Vector();

			for (Enumeration en = chainCopy.params.elements(); en.hasMoreElements();) {

				KeyEntry w;
				NodeConfig n = (NodeConfig) en.nextElement();

				this.primaryBuild.keyIds.add(new Integer(n.getNodeId()));

				w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNodeId()));

				if(w != null)
				{
					w.selected = true;
				}
				else
				{
					KeyEntry w2 = new KeyEntry(n.getNodeId(), true, true);
					this.entriesByKey.put(new Integer(n.getNodeId()), w2);
				}
			}

			for (Iterator it = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName())
					.getNodes().iterator(); it.hasNext();) {

				KeyEntry w = null;
				NodeConfig n = (NodeConfig) it.next();

				// Ids entered by the parameter loop are skipped, keeping their selection.
				if((w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNodeId()))) != null)
					continue;

				// known node that is not selected
				w = new KeyEntry(n.getNodeId(), true, false);
				this.entriesByKey.put(new Integer(n.getNodeId()), w);
			}

			if(chainCopy != null)
				this.items = chainCopy.params;
			else
				this.items = null;

		}
		catch (Throwable $e)
		{
			throw $e;
		}
	}

	/**
	 * Same layout as initFromSource, except the primary state is initialised with the given level
	 * index.
	 */
	private void initWithIndex (SelectBuilder current, SelectBuilder chain, int levelIndex)
	{
		try {

		this.secondaryBuild = null;

		this.primaryBuild = new PlanState(context);
		this.primaryBuild.initWithIndex(chain, levelIndex);

		this.flagged = current.noCache;

		SelectBuilder chainCopy = (SelectBuilder)chain.owner.entries.elementAt(0);

		Schema s = CatalogRegistry.getInstance().getDatabase(this.context.getDatabaseName());
		this.columnCount = s.getNodes().size();
		this.childCount = chainCopy.params.size();
		this.primaryBuild.keyIds = new Vector();

		for (Iterator it = s.getNodes().iterator(); it.hasNext();) {
			KeyEntry w;
			NodeConfig n = (NodeConfig) it.next();

			this.primaryBuild.keyIds.add(new Integer(n.getNodeId()));

			w = (KeyEntry)this.entriesByKey.get(new Integer(n.getNodeId()));

			if(w != null)
			{
				w.selected = true;
			}
			else
			{
				KeyEntry w2 = new KeyEntry(n.getNodeId(), true, true);
				this.entriesByKey.put(new Integer(n.getNodeId()), w2);
			}
		}

		if(chainCopy != null)
			this.items = chainCopy.params;
		else
			this.items = null;

		}
		catch (Throwable $e)
		{
			throw $e;
		}
	}

	@Override
	public String toString ()
	{
		return null;
	}

	/**
	 * Only when selecting are ids appended to v, in Hashtable enumeration order, which need not
	 * match insertion order.
	 */
	private void setAllSelected (boolean $selectStatus, Vector v)
	{
		KeyEntry w;
		for (Enumeration en = entriesByKey.elements(); en.hasMoreElements();) {
			w = (KeyEntry)en.nextElement();

			w.selected = $selectStatus;

			if($selectStatus)
				v.add(new Integer(w.id));
		}
	}

	/**
	 * Returns the id of the first entry found with its primary flag set, in enumeration order, or
	 * -1 when none has it.
	 */
	private int findSelectedKey ()
	{
		KeyEntry w;
		for (Enumeration en = entriesByKey.elements(); en.hasMoreElements();) {
			w = (KeyEntry)en.nextElement();

			if(w.primary)
				return w.id;
		}

		return -1;
	}

	/*
	 * Selects only the entry with the given id and adds it to the vector;
	 * all other entries are deselected.
	 */
	private void selectKey (int $target , Vector v)
	{
		// An id with no entry, such as -1 from findSelectedKey, deselects everything and adds
		// nothing to v.
		KeyEntry w;
		for (Enumeration en = entriesByKey.elements(); en.hasMoreElements();) {
			w = (KeyEntry)en.nextElement();

			if(w.id == $target)
			{
				w.selected = true;
				v.add(new Integer(w.id));
			}
			else
				w.selected = false;
		}
	}

	/*
	 * Adjusts the key selection of this node to the enclosing node.
	 */
	public void adjustFor (PlanNode2 $context)
	{
		// A distributed primary keeps its plan when the enclosing source does not join its alias
		// and the parent context is among its own parent's children; a non-distributed one keeps
		// it unless the secondary's alias is joined.
		if(primaryBuild.distributed)
		{
			if (! $context.sourceDef.joinTables.contains(primaryBuild.alias)
				&& parentNode.parent != null
				&& parentNode.parent.children.contains(parentNode))
			{
				return;
			}
		}
		else
		{
			// Reached only when the primary is disabled; a dropped secondaryBuild returns here.
			if(secondaryBuild == null || ! $context.sourceDef.joinTables.contains(secondaryBuild.alias))
				return;
		}
		// When the enclosing node's secondary is distributed, the reset below clears the primary's
		// key ids, makes it non-local, sets columnCount to 0 and deselects every entry.
		if((($context.secondaryBuild) != null) && ($context.secondaryBuild.distributed))
		{
			if((secondaryBuild != null) && (secondaryBuild.distributed))
			{
				// A secondary build already in mode 2, or in mode 6 (the result step), keeps its
				// mode and selection; any other mode becomes mode 2 with nothing selected.
				if((secondaryBuild.type != 2) && (secondaryBuild.type != 6))
				{
					secondaryBuild.type = 2;

					primaryBuild.local = false;
					this.primaryBuild.keyIds = new Vector();

					this.columnCount = 0;
					setAllSelected(false, this.primaryBuild.keyIds);

					if(secondaryBuild == null)
					{
						secondaryBuild = new PlanState(this.context);
						secondaryBuild.sharedFlag = primaryBuild.sharedFlag;
						secondaryBuild.sourceRef = primaryBuild.sourceRef;
						secondaryBuild.distributed = false;
						secondaryBuild.local = true;
						secondaryBuild.depthMark = primaryBuild.depthMark;
						secondaryBuild.alias = primaryBuild.alias;
						secondaryBuild.type = primaryBuild.type;
					}
				}
			}
			else
			{
				// Here the primary itself becomes type 2; a secondary created below copies the
				// primary's fields afterwards, so it also gets type 2 and is local, not
				// distributed.
				if((primaryBuild.type != 2) || (primaryBuild.type != 6))
				{
					primaryBuild.type = 2;
					primaryBuild.local = false;

					primaryBuild.keyIds = new Vector();
					this.columnCount = 0;
					setAllSelected(false, this.primaryBuild.keyIds);

					if(secondaryBuild == null)
					{
						secondaryBuild = new PlanState(this.context);
						secondaryBuild.sharedFlag = primaryBuild.sharedFlag;
						secondaryBuild.sourceRef = primaryBuild.sourceRef;
						secondaryBuild.distributed = false;
						secondaryBuild.local = true;
						secondaryBuild.depthMark = primaryBuild.depthMark;
						secondaryBuild.alias = primaryBuild.alias;
						secondaryBuild.type = primaryBuild.type;
					}
				}
			}
		}
		else
		{
			// An enclosing node with one child pins this node to that node's primary entry as type
			// 3: id 5 gives keyIds [5] and columnCount 1, no primary entry gives -1 and
			// columnCount 0.
			if(secondaryBuild != null && (secondaryBuild.distributed))
			{
				if($context.childCount == 1)
				{
					secondaryBuild.type = 3;
					primaryBuild.local = true;
					primaryBuild.keyIds = new Vector();

					secondaryBuild.targetNode = $context.findSelectedKey();

					selectKey(secondaryBuild.targetNode, this.primaryBuild.keyIds);

					this.columnCount = this.primaryBuild.keyIds.size();

					return;
				}
			}
			else
			{
				if($context.childCount == 1)
				{
					primaryBuild.type = 3;
					primaryBuild.local = true;
					primaryBuild.keyIds = new Vector();

					primaryBuild.targetNode = $context.findSelectedKey();

					selectKey(primaryBuild.targetNode, primaryBuild.keyIds);

					this.columnCount = this.primaryBuild.keyIds.size();

					return;
				}
			}

			// Otherwise a primary left in type 2 or 6 returns to local type 1 with every entry
			// selected.
			if(primaryBuild.type == 2 || primaryBuild.type == 6)
			{
				primaryBuild.local = true;
				primaryBuild.keyIds = new Vector();
				primaryBuild.type = 1;

				setAllSelected(true, primaryBuild.keyIds);
				this.columnCount = this.primaryBuild.keyIds.size();
			}
		}
	}

	/**
	 * Only for a distributed primary; it assigns a new Hashtable holding just the given id rather
	 * than clearing the old one, so any holder of the old table still sees its entries.
	 */
	public void setSingleKey (int recordId)
	{
		if(primaryBuild.distributed)
		{
			KeyEntry w = new KeyEntry(recordId, primaryBuild.distributed, false);
			entriesByKey = new Hashtable();
			entriesByKey.put(new Integer(recordId), w);
		}
	}

}
