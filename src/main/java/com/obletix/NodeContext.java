/*
 * Turns a QueryBuilder tree into a tree of contexts, each owning an ordered list of PlanNode2
 * steps. The constructor either expands a union group through buildFromGroup, or recurses into
 * sub-builders and builds one plan per select entry, wrapping the last step in a final SELECT.
 * build or populate then runs resolve, which walks union parts, inline children, children and
 * plans depth first and lets each plan adjust for the one after it. Contexts share the session and
 * point back to their parent.
 */
package com.obletix;

import java.util.Hashtable;
import java.util.Vector;

public class NodeContext {

	/**
	 * Read once at class load from the xdb.transformProjections setting, with false as the default
	 * passed; when true, the final select wraps the step's SQL as a derived table instead of
	 * appending its alias.
	 */
	public static final boolean transformProjections = Settings.getBoolean("xdb.transformProjections", false);

	/** The final select names the columns of the select it wraps, as transformProjections does. */
	public static final boolean qualifyColumns = transformProjections;

	/**
	 * Steps in creation order; resolve chains adjustFor calls in this order.
	 */
	public Vector plans;
	
	public String orderBy = "";
	
	public String columns = "";
	
	public String tableName = "";

	public Vector subQueries;
	
	public Vector inlineChildren;
	
	public Vector children;
	
	public String defaultText = "null";
	
	public NodeContext parent;
	
	/**
	 * Set only for inline children, from their sub-builder's nodeCount.
	 */
	public int position;
	
	/**
	 * Set by buildPrimarySelect once the final select text is written.
	 */
	public boolean wrapped = false;

	/**
	 * Set when a union group's builder is complete, in which case no final plan is added.
	 */
	public boolean hasInnerQuery;
	
	/**
	 * True only while building the last step of a root builder.
	 */
	public boolean transform;

	public int kind = 0;
	
	/**
	 * Table names gathered from primary builds; sourceTablesB gathers those from secondary builds.
	 */
	public Vector sourceTables;
	
	public Vector sourceTablesB;

	private Session session;
	
	public int level;

	public boolean flagged;
	
	public NodeContext(NodeContext parent, QueryBuilder qb,
			Hashtable additionalPredicates, Vector targets, boolean allowLocalOptimisation, Session s) {
		// The short form gives level 0 and flagged false; both are only stored here.
		this(parent, qb, additionalPredicates, targets, allowLocalOptimisation, s, 0, false);
	}
	
	public NodeContext(NodeContext parent, QueryBuilder qb,
			Hashtable additionalPredicates, Vector targets, boolean allowLocalOptimisation, Session s, int level, boolean flagged) {
		
		this.hasInnerQuery = false;
		this.transform = false;
		this.parent = parent;
		this.session = s;
		
		this.level = level;
		this.flagged = flagged;
		
		this.plans = new Vector();
		this.subQueries = new Vector();
		this.inlineChildren = new Vector();
		this.children = new Vector();
		
		kind = qb.mode;		
		
		// A built builder is treated as a union group; any other builder is expanded entry by
		// entry.
		if (qb.built)
			buildFromGroup(qb, additionalPredicates, targets);
		else {
			// Sub-builders become child contexts before this context makes its own plans, and
			// never get local optimisation. One with a child builder goes into inlineChildren,
			// with its node count as position; every other goes into children.
			for (int i = 0; i < qb.subBuilders.size(); i++) {
				QueryBuilder subQueryBuilder = (QueryBuilder) qb.subBuilders.elementAt(i);
				
				NodeContext node = new NodeContext(this, subQueryBuilder,
						additionalPredicates, targets, false, s);
				if (subQueryBuilder.childBuilder != null) {
					node.position = subQueryBuilder.nodeCount;
					inlineChildren.add(node);
				} else
					children.add(node);
			}

			orderBy = qb.selectList;
			columns = qb.selectClause;
			qb.reset();

			SelectBuilder previousEntry = null;
			SelectBuilder currentEntry = qb.nextEntry();
			// Each plan is built from a window of previous, current, next and the entry after: for
			// entries A, B, C the passes see (A,B,C), (B,C,null) and (C,null,null), and tableName
			// ends as C's.
			SelectBuilder nextEntry = qb.nextEntry();

			while (currentEntry != null) {
				SelectBuilder nextNextEntry = qb.nextEntry();
				
				PlanNode2 currentSource = newPlan();
				currentSource.build(currentEntry, nextEntry, nextNextEntry,
						previousEntry, additionalPredicates, targets,
						allowLocalOptimisation, qb.depth);
				tableName = currentEntry.tableName;

				// Only the last entry, when there are no targets and the builder is complete or
				// root, becomes the final step.
				if (nextEntry == null && targets == null
						&& (qb.complete || qb.isRoot)) {

					this.transform = qb.isRoot;

					// The secondary build takes the final select when it exists and either the
					// primary build is not distributed or the entry is enabled with no group-by
					// columns.
					if (currentSource.secondaryBuild != null && (!currentSource.primaryBuild.distributed
							|| (currentEntry.enabled && currentEntry.groupByColumns.size() == 0))) {
						if (transform) {
							currentSource.secondaryBuild.isTemp = true;
							currentSource.secondaryBuild.parameters = qb.outputColumns;

							currentSource.secondaryBuild.ordered = qb.hasUnion;
						}
						currentSource.secondaryBuild.local = false;
						currentSource.pending = true;
						currentSource.secondaryBuild.type = 6;
						currentSource.secondaryBuild.qualifiedName = "";
						currentSource.secondaryBuild.tableName = "";
						this.sourceTablesB = currentSource.secondaryBuild.tableNames;

						buildSecondarySelect(currentSource, qb, transformProjections);
					} else {
						if (transform) {
							currentSource.primaryBuild.isTemp = true;
							currentSource.primaryBuild.parameters = qb.outputColumns;

							currentSource.primaryBuild.ordered = qb.hasUnion;
						}
						// Otherwise the secondary build is dropped and the primary build becomes
						// the final step.
						currentSource.secondaryBuild = null;
						currentSource.pending = true;
						currentSource.primaryBuild.type = 6;

						buildPrimarySelect(currentSource, qb, transformProjections);
					}
				}

				previousEntry = currentEntry;
				currentEntry = nextEntry;
				nextEntry = nextNextEntry;
			}
		}
		// The alias names refer to the same vector objects, so later additions show under both
		// names; this runs after buildFromGroup may have replaced subQueries, so unionParts sees
		// the current vector.
		planNodes = nodes = plans;
		subPlans = children;
		scalarNodes = inlineChildren;
		unionParts = subQueries;
	}
	
	private void buildPrimarySelect(PlanNode2 plan, QueryBuilder qb, boolean transformProjections) {
		String selectClause = "SELECT ";
		
		if (qb.hasUnion)
			selectClause += "DISTINCT ";
		
		if (plan.joinNode != null && !transformProjections) {
			// an outer join's rows and the outer rows no node matched, as QueryBuilder.mergeOuterJoin
			// unites them in the step's query (its columns are the select list's), sorted by position
			for (int i = 0; qb.selectList.length() > 0 && i < qb.outputColumns.size(); i++) {
				OutputInformation key = (OutputInformation) qb.outputColumns.elementAt(i);
				plan.primaryBuild.sqlText += (i == 0 ? " order by " : ", ") + key.position + (key.isDescending() ? " DESC" : " ASC");
			}
		} else if (qb.selectList.length() > 0) {
			// ignoredNames goes into the select only in the branch that orders by the select list.
			if (transformProjections)
				plan.primaryBuild.sqlText = selectClause + qb.selectClause + qb.ignoredNames + " FROM (" + plan.primaryBuild.sqlText + ") as axtmzyx" + 
							" order by " + qb.selectList;
			else
				plan.primaryBuild.sqlText = selectClause + qb.selectClause + qb.ignoredNames + " " + plan.primaryBuild.alias +
							" order by " + qb.selectList;
		} else if (transformProjections)
			plan.primaryBuild.sqlText = selectClause + qb.selectClause + 
						" FROM (" + plan.primaryBuild.sqlText + ") as xtmzyx";
		else
			plan.primaryBuild.sqlText = selectClause + qb.selectClause + " " + plan.primaryBuild.alias;
	
		wrapped = true;
		sourceTables = plan.primaryBuild.tableNames;
		
		// With one entry key, limit and offset go in as given. With more, only LIMIT is written,
		// widened by the offset, so limit 10 and offset 5 give LIMIT 15 and no OFFSET. A value of
		// -1 means absent.
		if (plan.entriesByKey.size() == 1) {
			if (qb.getRowLimit() > -1)
				plan.primaryBuild.sqlText += " LIMIT " + qb.getRowLimit();
			if (qb.getOffset() > -1)
				plan.primaryBuild.sqlText += " OFFSET " + qb.getOffset();
		} else if (qb.getRowLimit() > -1)
			if (qb.getOffset() > -1)
				plan.primaryBuild.sqlText += " LIMIT " + (qb.getRowLimit() + qb.getOffset());
			else
				plan.primaryBuild.sqlText += " LIMIT " + qb.getRowLimit();
	}
	
	private void buildSecondarySelect(PlanNode2 plan, QueryBuilder qb, boolean transformProjections) {
		String selectClause = "SELECT ";
		
		if (qb.hasUnion)
			selectClause += "DISTINCT ";
		
		if (qb.selectList.length() > 0) {
			if (transformProjections)
				plan.secondaryBuild.sqlText = selectClause + qb.selectClause + qb.ignoredNames + " FROM (" + plan.secondaryBuild.sqlText + ") as axtmzyx" + 
						" order by " + qb.selectList;
			else
				plan.secondaryBuild.sqlText = selectClause + qb.selectClause + " " + plan.secondaryBuild.alias + 	" order by " + qb.selectList;

		} else if (transformProjections)
			plan.secondaryBuild.sqlText = selectClause + qb.selectClause + " FROM (" + plan.secondaryBuild.sqlText + ") as xtmzyx";
		else
			plan.secondaryBuild.sqlText = selectClause + qb.selectClause + " " + plan.secondaryBuild.alias;

		// The secondary select always writes LIMIT and OFFSET as given, skipping each one that is
		// -1.
		if (qb.getRowLimit() > -1)
			plan.secondaryBuild.sqlText += " LIMIT " + qb.getRowLimit();

		if (qb.getOffset() > -1)
			plan.secondaryBuild.sqlText += " OFFSET " + qb.getOffset();
	}
	
	private void buildFromGroup(QueryBuilder qb,
			Hashtable additionalPredicates, Vector targets) {
		SelectBuilder builder;
		String from = "";
		
		subQueries = new Vector();
		sourceTables = new Vector();
		sourceTablesB = new Vector();
		Vector aliases = new Vector();

		for (int j = 0; j < qb.builders.size(); j++) {
			QueryBuilder queryFragment = (QueryBuilder) qb.builders.elementAt(j);
			// The part's ordering is appended to its last entry's SQL before the recursive context
			// builds plans from it.
			if (queryFragment.selectList.length() > 0) {
				((SelectBuilder) queryFragment.entries.lastElement()).sql += " order by " + queryFragment.selectList;
			}
			NodeContext node = new NodeContext(this, queryFragment, additionalPredicates, targets, true, session);
			subQueries.add(node);
			
			PlanNode2 currentSource = (PlanNode2) node.plans.lastElement();
			
			// A part's tables count as primary when its primary build is distributed, as secondary
			// when it has a secondary build instead, and are skipped otherwise.
			if (currentSource.primaryBuild.distributed)
				sourceTables.addAll(currentSource.primaryBuild.tableNames);
			else if (currentSource.secondaryBuild != null)
				sourceTablesB.addAll(currentSource.secondaryBuild.tableNames);
			
			aliases.add(queryFragment.alias);

			// Parts of mode 2 mark both builds with status 2; every other part marks them with
			// status 1.
			if (queryFragment.mode == 2) {
				if (currentSource.primaryBuild != null)
					currentSource.primaryBuild.status = 2;
				if (currentSource.secondaryBuild != null)
					currentSource.secondaryBuild.status = 2;
			} else {
				if (currentSource.primaryBuild != null)
					currentSource.primaryBuild.status = 1;
				if (currentSource.secondaryBuild != null)
					currentSource.secondaryBuild.status = 1;
			}
		}

		tableName = qb.alias;
		orderBy = qb.selectList;
		columns = qb.selectClause;

		if (!qb.complete) {
			// final query (assume a single select from an aggregated from clause)
			builder = (SelectBuilder) qb.entries.firstElement();
			PlanNode2 finalQuery = newPlan();
			
			// When this context sits directly under the top context and that context has union
			// parts, the final plan becomes a pending temp step of type 6, using the root's output
			// columns.
			if (parent != null && parent.parent == null && parent.subQueries.size() > 0) {
				finalQuery.build(builder, null, null, null,
						additionalPredicates, targets, false, qb.depth);
				
				finalQuery.primaryBuild.type = 6;
				finalQuery.pending = true;
				finalQuery.primaryBuild.isTemp = true;
				
				finalQuery.primaryBuild.parameters = qb.root.outputColumns;
			} else
				finalQuery.build(builder, null, null, null, additionalPredicates,
						targets, true, qb.depth);
			
			// The part aliases join the final plan's table names, so it lists every part it reads
			// from.
			finalQuery.primaryBuild.tableNames.addAll(aliases);
			
			
		} else
			hasInnerQuery = true;
		
	}

	private PlanNode2 newPlan() {
		// Each plan is bound to this context and session and appended, so creation order is plan
		// order.
		PlanNode2 plan = new PlanNode2(this, session);
		plans.add(plan);
		return plan;
	}

	public void build() {
		resolve();
	}

	/**
	 * Resolves union parts, then inline children, then children, whose last plan adjusts for this
	 * context's first plan. Each plan then resolves its sub-node and child contexts, and is
	 * adjusted for by the plan before it: plans P1, P2, P3 give P1.adjustFor(P2) and
	 * P2.adjustFor(P3), and P3 is returned, or null when there are no plans.
	 */
	private PlanNode2 resolve() {
		PlanNode2 previous = null;

		if (subQueries.size() > 0)
			resolveSubQueries();
		
		for (NodeContext queryNode : (Vector<NodeContext>)inlineChildren)
			queryNode.resolve();
		
		for (NodeContext queryNode : (Vector<NodeContext>)children) {
			PlanNode2 last = queryNode.resolve();
			// firstElement throws NoSuchElementException if this context has no plans while a
			// child returns one.
			if (last != null)
				last.adjustFor((PlanNode2) plans.firstElement());
		}

		for (PlanNode2 node : (Vector<PlanNode2>)plans) {
			if (node.subNode != null)
				node.subNode.resolve();
			
			if (node.children != null)
				for (NodeContext child : (Vector<NodeContext>)node.children) {
					PlanNode2 n = child.resolve();
					if (n != null)
						n.adjustFor(node);
				}
			
			if (previous != null)
				previous.adjustFor(node);
			
			previous = node;
		}

		return previous;
	}
	
	private void resolveSubQueries() {
		NodeContext node;
		
		for (int i = 0; i < subQueries.size(); i++) {
			node = (NodeContext) subQueries.elementAt(i);
			node.resolve();
		}
	}

	// ---------------------------------------------------------------- the node under its readers' names

	/** The plans (planNodes, nodes), children (subPlans), inline children (scalarNodes) and union parts (subQueries). */
	public Vector planNodes, nodes, subPlans, scalarNodes, unionParts;
	/** The value a scalar subquery gave, put in place of its placeholder. */
	public String placeholderValue;
	/** The node's SQL once its children ran. */
	public String sqlText;

	/**
	 * Runs the same resolve walk as build.
	 */
	public void populate() {
		build();
	}
}
