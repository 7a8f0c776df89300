/*
 * Rewrites a WHERE condition by factoring out the AND terms that every OR branch shares. The
 * condition is built into a ConditionNode tree and split into OR branches, and each branch is
 * split into AND terms; terms whose trimmed describe() text appears in every branch are pulled out
 * and ANDed with the OR of what is left. When exactly two branches remain, have the same number of
 * terms and can be paired column by column, an extra term ORs each pair. The result becomes the
 * filter of the ParseContext passed as context.
 */
package com.obletix;

import java.util.Iterator;
import java.util.Vector;

public class OrConditionRewriter extends VisitorBase {

	public SessionContext expression;

	public OrConditionRewriter(SessionContext p_expr) {
		expression = p_expr;
	}

	@Override
	public Object visit(WhereClause p_node, Object p_ctx) {
		Object ctx2 = null;

		p_node.whereKeyword.accept(this, p_ctx);

		ExpressionTreeBuilder treeBuilder = new ExpressionTreeBuilder(expression);
		p_node.condition.accept(treeBuilder, p_ctx);

		Object ctx3 = null;

		// The context passed to the visitor must be a ParseContext, or the cast fails.
		ParseContext ctx = (ParseContext)p_ctx;
		ctx.setFilter(simplifyOr(treeBuilder.resultNode));

		return ctx2;
	}

	private ConditionNode simplifyOr(ConditionNode p_node) {

		p_node.refreshSql();
		Vector terms = flatten(p_node, "OR");

		// A condition without a top-level OR flattens to a single element, itself, and is returned
		// unchanged.
		if (terms.size() == 1 && ((ConditionNode)terms.elementAt(0))
			== p_node)
		{
			return p_node;
		}

		Vector commonTerms;

		// For (a AND b) OR (a AND c) the branches are [a AND b, a AND c] and the common terms are
		// [a].
		commonTerms = intersectAll(terms, "AND");
		// Continuing the example, the result is a AND (b OR c), with a merged pair ANDed on when
		// mergePair finds one.
		ConditionNode ret = factorCommon(terms, commonTerms);
		ret.refreshSql();

		return ret;
	}

	/**
	 * Returns the side opposite one whose term has opType 2, falling back to the left side.
	 */
	private ValueDescriptor extractColumn(ConditionNode p_node) {

		if (p_node.left.term.opType == 2)
			return p_node.right.term;
		else
			return p_node.left.term;
	}

	/**
	 * True only when both comparisons have two sides of nodeType 4, each has a term of opType 2 on
	 * at least one side, and their extracted columns resolve to names where the first ends with
	 * the second. The order matters, because endsWith is not symmetric.
	 */
	private boolean isSameColumnComparison(ConditionNode p_comp1,
		ConditionNode p_comp2)
	{
		if (p_comp1 == null || p_comp2 == null
			|| p_comp1.left == null || p_comp1.right == null
			|| p_comp2.left == null || p_comp2.right == null)
			return false;

		if (p_comp1.left.nodeType != 4
			|| p_comp1.right.nodeType != 4
			|| p_comp2.left.nodeType != 4
			|| p_comp2.right.nodeType != 4)
		{
			return false;
		}

		if ((p_comp1.left.term.opType != 2
			&& p_comp1.right.term.opType != 2)
			|| (p_comp2.left.term.opType != 2
			&& p_comp2.right.term.opType != 2))
		{
			return false;
		}

		ValueDescriptor col1 = extractColumn(p_comp1);
		ValueDescriptor col2 = extractColumn(p_comp2);
		if (col1.column == null || col2.column == null)
			return false;

		if (!col1.column.getQualifiedName().endsWith(col2.column.getQualifiedName()))
			return false;

		return true;
	}

	/**
	 * Pairs each AND term of the first branch with the first unused term of the second on the same
	 * column and ORs the pair. For (x=1 AND y=2) and (x=3 AND y=4) this gives (x=1 OR x=3) AND
	 * (y=2 OR y=4). It returns null when the term counts differ or are zero.
	 */
	private Vector mergeComparisons(ConditionNode p_comp1,
		ConditionNode p_comp2)
	{
		Vector result = new Vector();
		Vector matched = new Vector();

		Vector leftSet = flatten(p_comp1, "AND"),
			rightSet = flatten(p_comp2, "AND");

		if (leftSet.size() != rightSet.size()
			|| leftSet.size() == 0 || rightSet.size() == 0)
		{
			return null;
		}

		Vector merged = new Vector();

		for (int i = 0; i < leftSet.size(); i++) {
			matched.removeAllElements();

			ConditionNode leftComp = (ConditionNode)leftSet.elementAt(i);
			int j = 0;

			for (j = 0; j < rightSet.size(); j++) {
				ConditionNode rightComp = (ConditionNode)rightSet.elementAt(j);
				boolean same = isSameColumnComparison(leftComp, rightComp);

				if (!same)
					continue;

				matched.removeAllElements();
				matched.add(leftComp);
				matched.add(rightComp);
				// Matched right-hand terms are consumed
				rightSet.set(j, null);

				break;
			}

			// A left term with no partner is kept as it is.
			if (matched.size() != 0)
				merged.add(combine(matched, "OR"));
			else {
				merged.add(leftComp);
			}
		}

		Iterator it = null;

		it = merged.iterator();
		while (it.hasNext()) {
			if (it.next() == null)
				it.remove();
		}

		result.add(combine(merged, "AND"));

		it = rightSet.iterator();
		while (it.hasNext()) {
			if (it.next() == null)
				it.remove();
		}

		// Every right term must have been consumed. combine on the empty set then adds null, which
		// mergePair strips, leaving the single AND node. Otherwise the merge is abandoned.
		if (rightSet.size() == 0)
			result.add(combine(rightSet, "AND"));
		else
			return null;

		return result;
	}

	/**
	 * Applies only when exactly two branches remain, and yields one node or null.
	 */
	private ConditionNode mergePair(Vector p_set) {
		Vector merged = new Vector();

		if (p_set == null || p_set.size() != 2)
			return null;

		merged = mergeComparisons((ConditionNode)p_set.elementAt(0),
			(ConditionNode)p_set.elementAt(1));

		if (merged == null)
			return null;

		Iterator it = merged.iterator();
		while (it.hasNext()) {
			if (it.next() == null)
				it.remove();
		}

		return (merged.size() == 1?
			(ConditionNode)merged.elementAt(0):null);
	}

	private ConditionNode factorCommon(Vector p_all, Vector p_common) {
		ConditionNode newAll = new ConditionNode(),
			common, other, merged;

		// combine drops null inputs, so an empty common set or a null merge leaves them out of the
		// final AND.
		common = (ConditionNode)combine(p_common, "AND");
		Vector remaining = applyExclusions(p_all, p_common);
		other = (ConditionNode)combine(remaining, "OR");

		merged = mergePair(remaining);

		Vector tmp = new Vector();
		tmp.add(common);
		tmp.add(other);
		tmp.add(merged);

		newAll = (ConditionNode)combine(tmp, "AND");

		return newAll;
	}

	/**
	 * If any branch loses all its terms, it returns an empty set. For a OR (a AND b), the
	 * remainder is empty, other and merged are null, and the whole condition reduces to a.
	 */
	private Vector applyExclusions(Vector p_set, Vector p_excl) {
		Vector ret = new Vector();

		for (Iterator it = p_set.iterator(); it.hasNext(); ) {
			ConditionNode node = (ConditionNode)it.next(), exclNode;

			exclNode = excludeMatches(node, p_excl);

			if (exclNode == null)
				return new Vector();

			exclNode.refreshSql();
			ret.add(exclNode);
		}

		return ret;
	}

	/**
	 * Removes the branch's AND terms that match an excluded term by text, and returns null when
	 * none remain.
	 */
	private ConditionNode excludeMatches(ConditionNode p_source,
		Vector p_excl)
	{
		Vector nTerms = flatten(p_source, "AND"), nTerms2 = new Vector();

		for (Iterator nti = nTerms.iterator(); nti.hasNext(); ) {
			ConditionNode nt = (ConditionNode)nti.next();

			boolean exists = false;

			for (Iterator eti = p_excl.iterator(); eti.hasNext(); ) {
				ConditionNode et = (ConditionNode)eti.next();

				if (sameExpression(nt, et)) {
					exists = true;
					break;
				}
			}

			if (!exists)
				nTerms2.add(nt);
		}

		return (ConditionNode)combine(nTerms2, "AND");
	}

	/**
	 * Removes nulls from p_set in place, which changes the caller's vector. It returns null for no
	 * terms and the term itself for one. For [a, b, c] it builds a right-nested a op (b op c) with
	 * nodeType 8.
	 */
	private ConditionNode combine(Vector p_set, String p_op) {
		Iterator it;

		it = p_set.iterator();
		while (it.hasNext()) {
			if (it.next() == null)
				it.remove();
		}

		ConditionNode node = new ConditionNode();
		Vector p_terms = new Vector();

		p_terms.addAll(p_set);

		if (p_terms == null || p_terms.size() == 0)
			return null;

		if (p_terms.size() == 1) {
			if (p_terms.elementAt(0) == null)
				return null;

			return (ConditionNode)p_terms.elementAt(0);
		}

		if (p_terms.elementAt(1) == null)
			return null;

		node.nodeType = 8;
		node.operator = p_op;
		node.left = (ConditionNode)p_terms.elementAt(0);
		p_terms.remove(0);
		node.right = combine(p_terms, p_op);

		node.refreshSql();
		return node;
	}

	/**
	 * p_conds must be non-empty. The first branch's terms are the starting set, and each later
	 * branch narrows it.
	 */
	private Vector intersectAll(Vector p_conds, String p_op) {
		Vector ret;

		ret = flatten((ConditionNode)p_conds.elementAt(0),
			p_op);

		for (int ci = 1; ci < p_conds.size(); ci++) {
			ConditionNode cond = (ConditionNode)p_conds.elementAt(ci);
			Vector nFlat;

			nFlat = flatten(cond, p_op);
			ret = intersect(ret, nFlat);
		}

		return ret;
	}

	/**
	 * item1 is added once for each equal item in p_set2, so duplicates in p_set2 repeat it.
	 */
	private Vector intersect(Vector p_set1, Vector p_set2) {
		Vector ret = new Vector();

		for (Iterator aiti = p_set1.iterator(); aiti.hasNext(); ) {
			ConditionNode item1 = (ConditionNode)aiti.next();

			for (Iterator biti = p_set2.iterator(); biti.hasNext(); ) {
				ConditionNode item2 = (ConditionNode)biti.next();

				if (sameExpression(item1, item2))
					ret.add(item1);
			}

		}

		return ret;
	}

	// Compares two conditions by their normalized SQL text
	private boolean sameExpression(ConditionNode p_arg1, ConditionNode p_arg2) {
		boolean same = false;

		if ((p_arg1.describe().trim()).equals(
			(p_arg2.describe().trim())))
		{
			same = true;
		}

		return same;
	}

	/**
	 * Splits only nodes of nodeType 8 whose operator equals p_op exactly, recursing on both sides.
	 * (a OR b) AND c flattened by "OR" returns the whole node as a single term.
	 */
	private Vector flatten(ConditionNode p_comp, String p_op) {
		Vector ret = new Vector();
		ConditionNode left=null, right= null;

		if (p_comp.nodeType == 8
			&& p_comp.operator.compareTo(p_op) == 0)
		{
			left = p_comp.left;
			right = p_comp.right;

			ret.addAll(flatten(left, p_op));
			ret.addAll(flatten(right, p_op));
		}
		else
			ret.add(p_comp);

		return ret;
	}
}
