/*
 * Holds one node of a condition tree and renders it back to SQL text. Leaf nodes wrap a single
 * ValueDescriptor term, AND and COMPARE nodes join a left and right child under an operator, and
 * COMPOSITE nodes hand rendering, term collection and parent wiring to a CompositeCondition such
 * as EXISTS, IN, BETWEEN, IS NULL or LIKE. Those clause classes are inner classes: creating one
 * turns its enclosing node into a composite, and several write that node's operator, left, right,
 * referencedColumns, pendingItems and resultList. Trees are split at AND by splitConjuncts,
 * negated in place by negate, and searched for the node owning a column by resolveValue.
 */
package com.obletix;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

public class ConditionNode implements Describable
{
  /**
   * The type codes are distinct bits, so collectTerms can test a node against an OR of them;
   * COMPOSITE_ALL has every bit and so matches any node of these types.
   */
  public static final int COMPOSITE_NODE = 2;
  public static final int AND_NODE = 8;
  public static final int LEAF_NODE = 4;
  public static final int COMPARE_NODE = 16;
  /**
   * A mask for collectTerms matching composite and AND nodes: 2 | 8 = 10, and a COMPARE node gives
   * 16 & 10 = 0, so it is skipped.
   */
  public static final int COMPOSITE_AND = COMPOSITE_NODE | AND_NODE;
  public static final int COMPOSITE_COMPARE = COMPOSITE_NODE | COMPARE_NODE;
  public static final int COMPOSITE_ALL = COMPOSITE_NODE | AND_NODE | LEAF_NODE | COMPARE_NODE;

  /**
   * Sources of the columns this node reads, filled by markColumns without duplicates and by clause
   * subquery resolution; getSingleValue needs exactly one.
   */
  public Vector referencedColumns;
  public Vector nodes;
  public Vector children;
  /**
   * One of the type codes above; it decides how renderSql, collectTerms, setParent, negate and
   * isValid treat the node.
   */
  public int nodeType;
  /**
   * Children of AND and COMPARE nodes; composite clauses also point these at their own operand
   * nodes, so generic left/right walks reach them.
   */
  public ConditionNode right;
  public ConditionNode left;
  /**
   * Set through setParent, which wires a whole subtree from the top down.
   */
  public ConditionNode parent;
  public String operator;
  /**
   * Set on each side split off by splitConjuncts; getSingleValue returns null for an expanded
   * node.
   */
  public boolean expanded;
  public boolean checked;
  /**
   * The value a LEAF_NODE wraps, set by wrapTerm.
   */
  public ValueDescriptor term;
  /**
   * Resolved subquery values copied from a ClauseResult and read through getResults.
   */
  public Vector resultList;
  public SessionContext session;
  /**
   * Cached rendering, refreshed by refreshSql and by renderSql on binary nodes; toString returns
   * it without re-rendering.
   */
  public String sqlText = "";
  /**
   * The clause used when nodeType is COMPOSITE_NODE; renderSql, collectTerms, setParent and negate
   * read it.
   */
  public CompositeCondition condition;
  public boolean marked;
  /**
   * Read by resolveValue on the node findOwner returns, to get its source item.
   */
  public ParseContext expression;
  /**
   * When false, a leaf renders with a NOT prefix; setPositive and negate change it on the leftmost
   * leaf.
   */
  public boolean positive = true;
  /** Comes from a join's ON clause, so it filters the joined rows, not the outer join's result. */
  public boolean onClause;

  /**
   * Sets only the session; unlike the no-argument constructor, it leaves the vectors and flags at
   * their field defaults.
   */
  public ConditionNode(SessionContext session)
  {
    this.session = session;
  }

  public Vector getResults()
  {
    // When nothing was resolved, a new empty Vector comes back each time, so anything added to it
    // is not kept.
    if (resultList != null)
    {
      return resultList;
    }
    else
    {
      return new Vector();
    }
  }
  public ConditionNode()
  {
    marked = false;
    expanded = false;
    checked = false;
    sqlText = "";
    // The vectors start empty, so markColumns and getSingleValue can read referencedColumns at
    // once.
    referencedColumns = new Vector();
    nodes = new Vector();
    children = new Vector();
  }
  public void refreshSql()
  {
    // Renders the whole subtree and caches the text here; renderSql also caches the text on each
    // binary descendant.
    sqlText = renderSql(this);
  }
  private String renderSql(ConditionNode node)
  {
    String leftText = "";
    String rightText = "";
    String op = "";

    // The prefix starts as NOT for a negated node, and a custom operator replaces it rather than
    // adding to it.
    if(!node.positive)
    {
      op = " NOT ";
    }
    if(node.hasCustomOperator)
    {
      op = " " + node.customOperator ;
    }

    // A composite node's text comes wholly from its clause, for example the prefix followed by "
    // EXISTS (...) ".
    if (node.nodeType == COMPOSITE_NODE)
    {
      return op +  node.condition.describe();
    }
    else
    if (node.nodeType == LEAF_NODE)
    {
      // The term regenerates its sql before it is read, so changes to the term show up.
      node.term.updateSql();
      // subquery terms are wrapped in parentheses
      if(node.term.opType==64)
      {
        op = op + "(" +  node.term.sql  + " ) ";
      }
      else
      {
        op = op  +  node.term.sql;
      }
    }
    else
    {
      // Binary node: both children are rendered first. When right exists, the prefix is dropped
      // for the bracketed form: left "x", operator "=" and right "5" give "(x = 5)", which is also
      // stored on the node.
      if (node.left != null)
      {
        leftText = renderSql(node.left);
      }
      if (node.right != null)
      {
        rightText = renderSql(node.right);
        op = "(" + leftText + " " + node.operator + " " + rightText + ")";
        node.sqlText = op;
      }
    }
    return op;
  }
  /**
   * Returns nodes whose type shares a bit with type, in pre-order with the right child before the
   * left; an AND node over leaf a (left) and leaf b (right), asked for LEAF_NODE, gives [b, a].
   */
  public static Vector collectTerms(ConditionNode node, int type)
  {
    Vector result = new Vector();
    if ( (node.nodeType & type) > 0)
    {
      result.add(node);
    }
    ConditionNode right = node.right;
    ConditionNode left = node.left;
    // Composite nodes are searched only through their clause; their left and right often alias the
    // clause's own operand nodes, so walking them again would list those leaves twice.
    if ( (node.nodeType & COMPOSITE_NODE) > 0)
    {
      result.addAll(node.condition.collectTerms(node, type));
      return result;
    }
    else
    {
      if (right != null)
      {
        result.addAll(collectTerms(right, type));
      }
      if (left != null)
      {
        result.addAll(collectTerms(left, type));
      }
    }

    return result;
  }

  public String describe()
  {
    // Re-renders every time, so the result reflects changes made since the last refreshSql.
    this.refreshSql();
    return sqlText;
  }
  public void setParent(ConditionNode parent)
  {
    this.parent = parent;
    // A composite passes itself to its clause, which points the clause's operand nodes at this
    // node; the right and left walks below then reach any nodes the clause aliased there.
    if (nodeType == COMPOSITE_NODE)
    {
      condition.setParent(this);
    }
    if (right != null)
    {
      right.setParent(this);
    }
    if (left != null)
    {
      left.setParent(this);
    }
  }
  public ConditionNode getParent()
  {
    return parent;
  }
  public SourceRef resolveValue(ColumnRef ref) throws ColumnNotFoundException
  {
    // Throws ColumnNotFoundException when no node in the subtree or its subqueries uses ref;
    // otherwise the owner's ParseContext supplies the source item, so the owner's expression must
    // be set.
    ConditionNode temp = findOwner(ref);
    if (temp == null)
    {
      throw new ColumnNotFoundException(ref.name, ref.getTableName());
    }
    return temp.expression.getSourceItem();
  }
  /**
   * Matches ref by identity, not by name. Children are searched right then left, so a deeper
   * matching node is returned before this one; only when both miss are this node's own leaves
   * checked, and a hit there makes this node the owner.
   */
  private ConditionNode findOwner(ColumnRef ref)
  {
    ConditionNode conditionNode = null;
    if (right != null)
    {
      conditionNode = right.findOwner(ref);
      if (conditionNode != null)
      {
        return conditionNode;
      }
    }
    if (left != null)
    {
      conditionNode = left.findOwner(ref);
      if (conditionNode != null)
      {
        return conditionNode;
      }
    }
    // collectTerms also returns the leaves under the children searched above; for a leaf it
    // returns just this node.
    Vector nodes = collectTerms(this, LEAF_NODE);
    Enumeration expressions = nodes.elements();
    while (expressions.hasMoreElements()) // check local expressions
    {
      ConditionNode leaf = (ConditionNode) expressions.nextElement();
      ValueDescriptor expression = leaf.term;

      // A subquery term searches that subquery's WHERE tree, and a hit there is returned instead
      // of this node.
      if (expression.opType == 64)
      {
        conditionNode = expression.querySpec.getWhereClause().findOwner(ref);

        if (conditionNode != null)                  // found in the nested subquery
        {
          return conditionNode;
        }
      }
      // opType 4 terms carry a single column directly.
      if (expression.opType == 4)
      {
        ColumnRef column = expression.column;
        if (ref == column)
        {
          return this;
        }
      }
      // opType 32 terms hold an operand list; each operand's column is checked, then the term's
      // own column.
      if (expression.opType == 32)
      {
        Enumeration localExpressions = expression.operands.elements();
        while (localExpressions.hasMoreElements())
        {
          ValueDescriptor localExp = (ValueDescriptor) localExpressions.nextElement();
          if (localExp.column == ref)
          {
            return this;
          }
        }
        if (ref == expression.column)
        {
          return this;
        }
      }
      // Terms with sub-operands ask each side whether it references the column.
      if (expression.leftOperand != null)
      {
        if (expression.leftOperand.referencesColumn(ref))
        {
          return this;
        }
      }
      if (expression.rightOperand != null)
      {
        if (expression.rightOperand.referencesColumn(ref))
        {
          return this;
        }
      }
    }
    return null;
  }
  public ConditionNode(ValueDescriptor leftOp, ValueDescriptor rightOp, String associator)
  {
    // Each term becomes its own leaf; the associator is stored as the operator that renderSql
    // prints between the two sides, such as "AND" or "OR".
    ConditionNode leftNode = wrapTerm(leftOp);
    ConditionNode rightNode = wrapTerm(rightOp);
    operator = associator;
    right = leftNode;
    left = rightNode;
    nodeType = AND_NODE;

  }
  public void setPositive(boolean flag)
  {
    // Follows the left chain to its end and sets the flag there, because renderSql prints NOT only
    // for leaves; on a COMPARE node it negates the rendering of the left leaf.
    if (left == null) // Only leaf condition has an expression
    {
      positive = flag;
    }
    else
    {
      left.setPositive(flag);
    }
  }

  /**
   * Negates the condition: a predicate by its own NOT, a comparison by the opposite operator,
   * AND and OR by their negated sides, a leaf (or a quantified comparison) by setPositive.
   */
  public void negate()
  {
    // Operators sit in pairs with their opposites at indexes 0-1, 2-3, 4-5, 6-7 and 8-9, so i ^ 1
    // picks the partner: "<" at 2 becomes ">=" at 3, and "AND" at 6 becomes "OR" at 7. indexOf
    // finds the first "=", so "=" maps to "<>", while "!=" at 8 maps to "=".
    String[] opposite = { "=", "<>", "<", ">=", ">", "<=", "AND", "OR", "!=", "=" };
    int i = java.util.Arrays.asList(opposite).indexOf(operator);
    if (nodeType == COMPOSITE_NODE)
    {
      // A composite toggles its clause's own flag, which the clause's describe prints as NOT.
      condition.positive = !condition.positive;
    }
    else if (nodeType == AND_NODE)
    {
      // De Morgan: AND and OR swap and both sides are negated, so NOT (a AND b) becomes (NOT a OR
      // NOT b).
      operator = opposite[i ^ 1];
      left.negate();
      right.negate();
    }
    else if (nodeType == COMPARE_NODE && i >= 0 && !right.hasCustomOperator)
    {
      // A comparison flips to the opposite operator only when its operator is in the table and its
      // right side carries no custom operator.
      operator = opposite[i ^ 1];
    }
    else
    {
      // Any other node is negated by toggling its leftmost leaf; the flag is read first, so a
      // second negate restores it.
      ConditionNode leaf = this;
      while (leaf.left != null)
      {
        leaf = leaf.left;
      }
      setPositive(!leaf.positive);
    }
  }

  public ConditionNode wrapTerm(ValueDescriptor expression)
  {
    // Makes a standalone leaf with the no-argument constructor, so its vectors are empty and its
    // session is null; its sqlText is filled at once from the term.
    ConditionNode node = new ConditionNode();
    node.nodeType = LEAF_NODE;
    node.term = expression;
    expression.updateSql();
    node.sqlText = expression.sql;
    return node;
  }

  public String toString()
  {
    // Returns the cached text without re-rendering; describe gives current SQL.
    return sqlText;
  }
  public boolean containsTerm(ValueDescriptor expression)
  {
    // Non-leaf nodes search left, then right, and stop at the first hit, so a missing right ends
    // the search with false. Composite nodes are searched through the left and right their clause
    // assigned, not through the clause. A leaf asks its term.
    if (nodeType != LEAF_NODE)
    {
      boolean found = false;
      if (left != null)
      {
        found = left.containsTerm(expression);
      }
      if (!found)
      {
        if (right == null)
        {
          return false;
        }
        else
        {
          return right.containsTerm(expression);
        }
      }
      return found;
    }
    else
    {
      return(term.containsNode(expression));
    }
  }
  public ValueDescriptor findTerm(String alias)
  {
    // Only a leaf can answer: it returns its term when the term reports being named by alias, and
    // null otherwise.
    if (nodeType != LEAF_NODE)
    {
      return null;
    }
    if (term.isTableNamed(alias))
    {
      return term;
    }
    else
    {
      return null;
    }
  }
  public boolean isValid()
  {
    // AND nodes are valid when each side that is present is valid, and an absent side counts as
    // valid. A COMPARE node is valid only when both sides hold terms whose opTypes pair as (4, 2),
    // (2, 4) or (2, 2), so (4, 4) fails. Leaves and composites are never valid here.
    boolean valid = false;
    if (nodeType == AND_NODE)
    {
      valid = (left == null) || left.isValid();
      valid = valid && ( (right == null) || right.isValid());
      return valid;
    }

    if (nodeType == COMPARE_NODE)
    {
      if ( (left == null) || (right == null))
      {
        return false;
      }
      if ( (left.term == null) || (right.term == null))
      {
        return false;
      }
      if ( (left.term.opType == 4) && (right.term.opType == 2))
      {
        return true;
      }
      if ( (left.term.opType == 2) && (right.term.opType == 4))
      {
        return true;
      }
      if ( (left.term.opType == 2) && (right.term.opType == 2))
      {
        return true;
      }
    }
    return false;
  }

  public boolean isColumnComparison()
  {
    // True only when both sides are leaves holding opType 4 terms; the operator is not checked.
    if ( (left != null) && (left.nodeType == LEAF_NODE) &&
        (left.term.opType == 4) && (right != null) && (right.nodeType == LEAF_NODE) &&
        (right.term.opType == 4))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * When set, renderSql prints customOperator instead of the NOT prefix, and negate leaves a
   * comparison's operator alone when its right side has it.
   */
  public boolean hasCustomOperator = false;
  public String customOperator = null;

  /**
   * For each leaf under each given node, the term replaces columns from the given list; only the
   * terms change, not the tree shape.
   */
  public static void addTermsTo(Vector nodes, Vector columns)
  {
    ConditionNode conditionNode = null;
    Enumeration nodeEnum = nodes.elements();
    Enumeration terms = null;
    while (nodeEnum.hasMoreElements())
    {
      conditionNode = (ConditionNode) nodeEnum.nextElement();
      terms = ConditionNode.collectTerms(conditionNode, ConditionNode.LEAF_NODE).elements();
      while (terms.hasMoreElements())
      {
        conditionNode = (ConditionNode) terms.nextElement();
        conditionNode.term.replaceColumns(columns);
      }
    }
  }
  /**
   * Flattens a chain of ANDs into its conjuncts, the left side's before the right side's: (a AND
   * b) AND c gives [a, b, c]. A node of any other type comes back as a one-element list.
   */
  public Collection splitConjuncts()
  {
    Vector result = new Vector();
    if (nodeType != AND_NODE)
    {
      result.add(this);
    }
    else
    {
      if (operator == "AND")
      {
        // Each side is split before it is marked, so inner sides get their column sources and
        // expanded flag first.
        result.addAll(left.splitConjuncts());
        left.markColumns();
        left.expanded = true;
        result.addAll(right.splitConjuncts());
        right.markColumns();
        right.expanded = true;
      }
      else
      {                                        // a OR b is never split
        result.add(this);
      }
    }
    return result;
  }
  /**
   * Columns gathered from subquery resolutions; getPendingItems on any clause of this node returns
   * this same vector.
   */
  public Vector pendingItems = new Vector();
  private void markColumns()
  {
    // Adds the source of every opType 4 column under this node's leaves, skipping sources already
    // present by equals, so getSingleValue counts distinct sources.
    Vector nodes = collectTerms(this, ConditionNode.LEAF_NODE);
    Enumeration enumeration = nodes.elements();
    Vector items = null;
    ConditionNode cNode = null;
    ValueDescriptor term;
    while (enumeration.hasMoreElements())
    {
      cNode = (ConditionNode) enumeration.nextElement();
      term = cNode.term;
      items = term.collectMatching(term, 4);
      Enumeration columns = items.elements();
      while (columns.hasMoreElements())
      {
        ValueDescriptor child = (ValueDescriptor) columns.nextElement();
        ColumnRef ref = child.column;
        if (!referencedColumns.contains(ref.source))
        {
          referencedColumns.add(ref.source);
        }
      }
    }
  }
  public NodeConfig getSingleValue(Schema database)
  {
    // Finds the node for a one-column equality on a partition column. For a COMPARE node t.k = 7,
    // where t's table has type 3 and partition column k, it returns the first node findNodes gives
    // for "7"; any other shape returns null.
    if ( (expanded == true) || (referencedColumns.size() != 1))
    {
      return null;
    }
    if (nodeType != COMPARE_NODE)
    {
      return null;
    }
    if (operator != "=")
    {
      return null;
    }
    ConditionNode relation = null;
    ConditionNode literal = null;

    // The column side is a leaf with an opType 4 term and no outer expression, and the left side
    // is tried first; the other side must then be an opType 2 leaf.
    if ( (left != null) && (left.nodeType == LEAF_NODE) && (left.term.opType == 4) && (left.term.outerExpression == null))
    {
      relation = left;
      literal = right;
    }
    else
    if ( (right != null) && (right.nodeType == LEAF_NODE) && (right.term.opType == 4) && (right.term.outerExpression == null))
    {
      relation = right;
      literal = left;
    }
    else
    {
      return null;
    }

    ColumnRef ref = relation.term.column;
    Table relationship = database.getTable(ref.getOwnerName());
    if (relationship.getType() != 3)
    {
      return null;
    }
    // The column must be the table's partition column, with names compared ignoring case.
    if (! (relationship.getPartitionColumn().getName().equalsIgnoreCase(ref.name)))
    {
      return null;
    }

    if ( (literal.nodeType == LEAF_NODE) && (literal.term.opType == 2))
    {
      Vector result = new Vector();
      // Only the first matching node is returned, and an empty match gives null.
      result.addAll(relationship.findNodes(literal.term.sql));
      if (result.size() == 0)
      {
        return null;
      }
      else
      {
        return (NodeConfig) result.elementAt(0);
      }
    }
    else
    {
      return null;
    }
  }

  abstract class CompositeTreeCondition extends CompositeCondition
  {
    /**
     * Leaf whose term wraps the whole subquery. As an inner class, this clause's session,
     * referencedColumns, pendingItems and resultList are the enclosing ConditionNode's, while
     * positive belongs to the clause.
     */
    public ConditionNode valueNode;

    /** Wraps a subquery together with its left-hand term. */
    public void initWithTerm(ParseContext expr, ValueDescriptor token, boolean flag)
    {
      // The subquery is set up first; the left-hand term then becomes the operand that describe
      // renders before it.
      initWithExpression(expr, flag);
      operand = wrapTerm(token);
    }
    public void initWithExpression(ParseContext spec, boolean flag)
    {

      ValueDescriptor expression = new ValueDescriptor(spec);
      valueNode = wrapTerm(expression);
      positive = flag;
      // The subquery goes into EXISTS mode before resolution. Resolution runs only for session
      // kinds 1, 2, 3 and 5, and its results land on the enclosing node through absorbResolution.
      spec.setMode(ParseContext.EXISTS_MODE);
      if (session.getKind() == 1 ||
        session.getKind() == 5 ||
        session.getKind() == 3 ||
        session.getKind() == 2
        )
      {
        absorbResolution(spec.resolveSubquery(expression, session.getHandler()));
      }
    }
    public boolean hasRows()
    {
      // True whenever the subquery term has a query spec; ExistClause overrides this with a
      // select-item count.
      if (valueNode.term.querySpec != null)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    public void absorbResolution(ClauseResult columnSet)
    {
      // The owner is appended without the duplicate check markColumns makes, columns go to
      // pendingItems, and present entries replace resultList outright.
      if (columnSet.owner != null)
      {
        referencedColumns.add(columnSet.owner);
      }

      if (columnSet.columns != null)
      {
        pendingItems.addAll(columnSet.columns);
      }

      if (columnSet.entries != null)
      {
        resultList = columnSet.getValues();
      }
    }
  }

  public abstract class CompositeCondition implements Describable
  {
    /**
     * A clause belongs to one enclosing ConditionNode, and creating it makes that node
     * COMPOSITE_NODE; the node's condition field must still point at the clause for renderSql and
     * collectTerms to reach it.
     */
    public boolean positive;               // false when negated with NOT

    public ConditionNode operand;
    public Vector items;
    public String sqlText;
    /**
     * By default operand parents are left untouched; clauses with operand nodes override this.
     */
    public void setParent(ConditionNode entry)
    {      // Do nothing by default.
    }
    public abstract String describe();
    public abstract Vector collectTerms(ConditionNode node, int type);
    public CompositeCondition()
    {
      positive = true;
      items = new Vector();
      // This writes the enclosing node's type, not a field of the clause.
      nodeType = COMPOSITE_NODE;
    }

    public void applyExpression(ParseContext spec)
    {
    }
    public Vector getItems()
    {
      return items;
    }

    public ConditionNode getOperand()
    {
      return operand;
    }
    /*
     * Obtains pending items
     */

    public Vector getPendingItems()
    {
      // The enclosing node's vector itself, shared by every clause of that node.
      return pendingItems;
    }
    public boolean hasRows()
    {
      return false;
    }
    public abstract CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm);

    public CompositeCondition copyInto(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {
      // Implementations either return this clause or build a new one through the same enclosing
      // node, which can rewrite that node's left, right and operator.
      return replaceTerm(oldTerm, newTerm);
    }

    public void setScope(ParseContext spec)
    {
      // Delegates to applyExpression, which does nothing unless overridden.
      applyExpression(spec);
    }

    public boolean isPositive()
    {
      return positive;
    }

    /** The value terms of the clause. */
    public Vector getTerms()
    {
      return getItems();
    }
  }

  public class ExistClause extends CompositeTreeCondition
  {
    /** Intended for : pattern of exists operations */
    public ExistClause(ParseContext querySpec, boolean flag, SessionContext evt)
    {

      // Order matters: initWithExpression replaces valueNode with a fresh leaf and may resolve the
      // subquery, and only then does applyToParent point the enclosing node's right at the final
      // valueNode.
      session = evt;
      ConditionNode node = wrapTerm(new ValueDescriptor(querySpec));
      valueNode = node;
      positive = flag;
      querySpec.setMode(ParseContext.EXISTS_MODE);
      initWithExpression(querySpec, flag);
      applyToParent();
    }

    private void applyToParent()
    {
      // The enclosing node gets the subquery leaf as right and EXISTS as operator, and its left is
      // not touched.
      right = valueNode;
      operator = "EXISTS";
    }
    public Vector collectTerms(ConditionNode node, int type)
    {
      Vector result = new Vector();
      // Collects only from the subquery leaf; for LEAF_NODE that is the leaf itself.
      result.addAll(valueNode.collectTerms(valueNode, type));
      return result;
    }
    public String describe()
    {
      String select;

      // Renders " NOT EXISTS (sub) " when negated, otherwise " EXISTS (sub) ", after refreshing
      // the subquery's sql.
      sqlText = "";

      if (!positive)
      {
        sqlText += " NOT";
      }
      sqlText += " EXISTS (";
      valueNode.term.describe();
      select = valueNode.term.sql;
      sqlText = sqlText + select + ") ";
      return sqlText;
    }
    public void setParent(ConditionNode entry)
    {
      // Only the subquery leaf gets the parent.
      valueNode.parent = entry;
    }

    public boolean hasRows()
    {
      // True only when the subquery has at least one select item.
      if (valueNode.term.querySpec.countSelectItems() > 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    public CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {
      return this;                         // No sub-expression here
    }
  }

  public class InClauseTree extends CompositeTreeCondition
  {
    public InClauseTree(ParseContext q, ValueDescriptor operand1, boolean flag, SessionContext evt)
    {
      session = evt;
      // initWithTerm must run before applyToParent, which copies operand and valueNode into the
      // enclosing node's left and right.
      this.initWithTerm(q, operand1, flag);
      applyToParent();
    }
    private void applyToParent()
    {
      operator = "IN";
      left = operand;
      right = valueNode;
    }
    public String describe()
    {
      String result = "";
      operand.refreshSql();
      // NOT goes before the operand, so a negated clause renders " NOT x IN ( sub ) ".
      if (!positive)
      {
        result = result + " NOT ";
      }
      result = result + operand.sqlText;
      result += " IN ( ";

      String select =valueNode.term.describe();
      select = valueNode.term.sql;

      result = result + select + " ) ";

      return result;
    }
    public Vector collectTerms(ConditionNode node, int type)
    {
      Vector result = new Vector();

      // Operand terms first, then the subquery leaf's.
      result.addAll(operand.collectTerms(operand, type));
      result.addAll(valueNode.collectTerms(valueNode, type));
      return result;
    }

    public CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {
      return this;                         // No sub-expression here
    }
  }

  public class InClauseList extends CompositeCondition
  {

    public InClauseList(Vector elements, ValueDescriptor prefix, boolean type, SessionContext evt)
    {
      positive = type;
      Enumeration enumeration = elements.elements();
      prefix.updateSql();
      operand = wrapTerm(prefix);

      session = evt;

      // Each value becomes its own leaf in items, in the given order.
      while (enumeration.hasMoreElements())
      {
        ValueDescriptor value = (ValueDescriptor) enumeration.nextElement();
        ConditionNode item = wrapTerm(value);
        items.add(item);
      }

    }

    public String describe()
    {
      // For operand x and values a, b, c this renders "x IN  ( a , b  , c  )"; a negated clause
      // gives "x NOT IN  ( ...", and an empty list gives "x IN  (  )".
      String result = "";
      operand.term.describe();
      String select =operand.term.sql;

      result += select;
      if (!positive)
      {
        result += " NOT";
      }
      result += " IN  ( ";

      boolean firstEntry = true;
      ConditionNode item = null;
      Enumeration elements = this.items.elements();
      while (elements.hasMoreElements())
      {
        item = (ConditionNode) elements.nextElement();
        item.refreshSql();
        if (firstEntry)
        {
          result = result + item.sqlText;
          firstEntry = false;
        }
        else
        {
          result += (" , " + item.sqlText + " ");
        }
      }
      result += " )";
      return result;
    }
    public Vector collectTerms(ConditionNode node, int type)
    {
      // Item leaves first, in list order, then the operand's.
      Vector result = new Vector();
      Enumeration enumeration = items.elements();
      while (enumeration.hasMoreElements())
      {
        result.addAll(ConditionNode.collectTerms( (ConditionNode) enumeration.nextElement(), type));
      }
      result.addAll(operand.collectTerms(operand, type));
      return result;
    }

    public CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {
      // Builds a new list clause through the same enclosing node, replacing oldTerm by identity
      // among the values and as the operand; all values are wrapped again as fresh leaves.
      Vector list = new Vector();
      ValueDescriptor testTerm = operand.term;

      InClauseList newClause;
      Enumeration enumeration = items.elements();
      ConditionNode item = null;
      while (enumeration.hasMoreElements())
      {
        item = (ConditionNode) enumeration.nextElement();
        if (item.term == oldTerm)
        {
          list.add(newTerm);
        }
        else
        {
          list.add(item.term);
        }
      }
      if (operand.term == oldTerm)
      {
        testTerm = newTerm;
      }
      newClause = new InClauseList(list, testTerm, positive, session);
      return newClause;
    }
  }

  public class BetweenClause extends CompositeCondition
  {
    public static final String BETWEEN_KEYWORD = "BETWEEN";
    public static final String AND_KEYWORD = "AND";
    public static final String NOT_KEYWORD = "NOT";
    /**
     * Leaves wrapping the ends of the range; only upperBound is exposed to the enclosing node, as
     * right.
     */
    public ConditionNode lowerBound, upperBound;

    /** typical pattern: <predicate> ::= <operand> [NOT] BETWEEN <lowerBound> AND <upperBound> */
    public void setParent(ConditionNode entry)
    {
      lowerBound.parent = entry;
      upperBound.parent = entry;
      operand.parent = entry;
    }

    public BetweenClause(ValueDescriptor start, ValueDescriptor finish, ValueDescriptor prefix, boolean type, SessionContext evt)
    {
      session = evt;
      ConditionNode lower = wrapTerm(start);
      lowerBound = lower;
      // A subquery end or operand gets LIST mode when it has select items and SCALAR mode when it
      // has none.
      if (lowerBound.term != null && lowerBound.term.opType == 64) // scalar or list
      {
        if (lowerBound.term.querySpec.countSelectItems() > 0)
        {
          lowerBound.term.querySpec.setMode(ParseContext.LIST_MODE);
        }
        else
        {
          lowerBound.term.querySpec.setMode(ParseContext.SCALAR_MODE);
        }

        // Subqueries in the bounds are resolved only for session kind 1, while the operand's
        // subquery is resolved for every kind.
        if (evt.getKind() == 1)
        {
          ClauseResult columnSet = start.querySpec.resolveSubquery(start, evt.getHandler());
          if (columnSet.owner != null)
          {
            referencedColumns.add(columnSet.owner);
          }
          if (columnSet.columns != null)
          {
            pendingItems.addAll(columnSet.columns);
          }
        }
      }

      ConditionNode upper = wrapTerm(finish);
      upperBound = upper;
      if (upperBound.term != null && upperBound.term.opType == 64) // scalar or list
      {
        if (upperBound.term.querySpec.countSelectItems() > 0)
        {
          upperBound.term.querySpec.setMode(ParseContext.LIST_MODE);
        }
        else
        {
          upperBound.term.querySpec.setMode(ParseContext.SCALAR_MODE);
        }

        if (evt.getKind() == 1)
        {
          ClauseResult columnSet = finish.querySpec.resolveSubquery(finish, evt.getHandler());
          if (columnSet.owner != null)
          {
            referencedColumns.add(columnSet.owner);
          }
          if (columnSet.columns != null)
          {
            pendingItems.addAll(columnSet.columns);
          }
        }
      }

      positive = type;
      ConditionNode inner = wrapTerm(prefix);
      operand = inner;
      if (operand.term != null && operand.term.opType == 64) // scalar or list
      {
        if (operand.term.querySpec.countSelectItems() > 0)
        {
          operand.term.querySpec.setMode(ParseContext.LIST_MODE);
        }
        else
        {
          operand.term.querySpec.setMode(ParseContext.SCALAR_MODE);
        }
        // The operand subquery is resolved for every session kind, and it is passed the
        // operand expression.
        ClauseResult columnSet = prefix.querySpec.resolveSubquery(prefix, evt.getHandler());
        if (columnSet.owner != null)
        {
          referencedColumns.add(columnSet.owner);
        }
        if (columnSet.columns != null)
        {
          pendingItems.addAll(columnSet.columns);
        }
      }
      // describe runs once here to fill sqlText, before applyToParent rewires the enclosing node.
      this.sqlText = this.describe();
      applyToParent();
    }

    public String describe()
    {
      // Renders "x BETWEEN 1 AND 9", or "x NOT   BETWEEN 1 AND 9" when negated, without
      // surrounding parentheses.
      sqlText = "";

      operand.term.updateSql();
      sqlText = sqlText +
          operand.term.sql;

      if (!positive)
      {
        sqlText = sqlText + ( (" NOT  "));
      }
      sqlText = sqlText + (" " +
                           BETWEEN_KEYWORD + " ");

      lowerBound.term.updateSql();
      sqlText = sqlText +
          lowerBound.term.sql
          + " ";

      sqlText = sqlText + AND_KEYWORD + " ";

      upperBound.term.updateSql();
      sqlText = sqlText +
          upperBound.term.sql;

      return sqlText;
    }
    public Vector collectTerms(ConditionNode node, int type)
    {
      Vector result = new Vector();
      result.addAll(operand.collectTerms(operand, type));
      result.addAll(lowerBound.collectTerms(lowerBound, type));
      result.addAll(upperBound.collectTerms(upperBound, type));
      return result;
    }
    private void applyToParent()
    {
      // The enclosing node sees operand as left and upperBound as right; lowerBound is reachable
      // only through this clause, so walks over left and right, such as containsTerm, skip it.
      operator = BETWEEN_KEYWORD;
      left = operand;
      right = upperBound;
    }

    public CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {
      BetweenClause newClause;

      // Rebuilds through the constructor, so subqueries are resolved again and the enclosing
      // node's left, right and operator are set anew.
      ValueDescriptor start = this.lowerBound.term;
      ValueDescriptor finish = this.upperBound.term;
      ValueDescriptor prefix = this.operand.term;

      if (lowerBound.term == oldTerm)
      {
        start = newTerm;
      }
      if (upperBound.term == oldTerm)
      {
        finish = newTerm;
      }
      if (operand.term == oldTerm)
      {
        prefix = newTerm;
      }

      newClause = new BetweenClause(start, finish, prefix, positive, session);
      return newClause;
    }
  }

  public class CheckNullClause extends CompositeCondition
  {
    public CheckNullClause(ValueDescriptor item, boolean category, SessionContext evt)
    {
      session = evt;
      positive = category;
      this.operand = wrapTerm(item);
      // A subquery operand is resolved only for session kind 1, and the results go to the
      // enclosing node.
      if (operand.term.opType == 64 &&
          evt.getKind() == 1)
      {
        ClauseResult columnSet = operand.term.querySpec.resolveSubquery(operand.term, evt.getHandler());
        if (columnSet.owner != null)
        {
          referencedColumns.add(columnSet.owner);
        }
        if (columnSet.columns != null)
        {
          pendingItems.addAll(columnSet.columns);
        }
        if (columnSet.entries != null)
        {
          resultList = columnSet.getValues();
        }
      }
    }

    public void setParent(ConditionNode parent)
    {
      operand.parent = parent;
    }

    public String describe()
    {
      // Renders " (x IS  NULL )", or " (x IS NOT  NULL )" when negated.
      String result = "";
      String temp;

      result += " (";      // Begin Clause
      operand.term.updateSql();
      temp =operand.term.sql;

      result = result + temp;
      result += " IS";
      if (!positive)
      {
        result += " NOT";
      }
      result += ("  " +
                 "NULL");

      result += " )";

      return result;
    }
    public Vector collectTerms(ConditionNode node, int type)
    {
      Vector result = new Vector();
      result.addAll(operand.collectTerms(operand, type));
      return result;
    }
    public CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {

      Enumeration enumeration;
      ConditionNode item;
      CheckNullClause newClause;

      Vector items = new Vector();
      ValueDescriptor temp = this.operand.term;

      enumeration = this.items.elements();
      while (enumeration.hasMoreElements())
      {
        item = (ConditionNode) enumeration.nextElement();
        if (item.term == oldTerm)
        {
          items.add(newTerm);
        }
        else
        {
          items.add(item.term);
        }
      }
      // The new clause, built through the same enclosing node, takes only the operand term,
      // swapped for newTerm when it is oldTerm by identity.
      if (this.operand.term == oldTerm)
      {
        temp = newTerm;
      }
      newClause = new CheckNullClause(temp, positive, session);
      return newClause;
    }
  }

  public class CLikeClause extends CompositeCondition
  {
    public static final String LIKE_KEYWORD = "LIKE";
    public ConditionNode pattern;
    public ValueDescriptor escape;

    public CLikeClause(ValueDescriptor ref, ValueDescriptor item, boolean category, SessionContext evt, ValueDescriptor esc)
    {
      escape = esc;
      positive = category;
      this.operand = wrapTerm(ref);
      this.pattern = wrapTerm(item);

      // A subquery pattern gets SCALAR mode with no select items and LIST mode otherwise, and it
      // is resolved only for session kind 1 when the pattern has a query spec.
      if (pattern.term.opType == 64) // scalar or list
      {
        if (pattern.term.querySpec.countSelectItems() == 0)
        {
          pattern.term.querySpec.setMode(ParseContext.SCALAR_MODE);
        }
        else
        {
          pattern.term.querySpec.setMode(ParseContext.LIST_MODE);
        }

        if (evt.getKind() == 1 && item.querySpec != null)
        {
          ClauseResult columnSet = item.querySpec.resolveSubquery(item, evt.getHandler());
          if (columnSet.owner != null)
          {
            referencedColumns.add(columnSet.owner);
          }
          if (columnSet.columns != null)
          {
            pendingItems.addAll(columnSet.columns);
          }
          if (columnSet.entries!= null)
          {
            resultList = columnSet.getValues();
          }

        }
      }
    }
    public String describe()
    {
      // Renders " (x  LIKE p )", or " (x  NOT LIKE p ESCAPE e )" when negated with an escape; the
      // operand is re-rendered as a node and the pattern as a term.
      String result = "";
      operand.refreshSql();
      result = " (" + operand.sqlText + " ";
      if (!this.positive)
      {
        result += " NOT";
      }
      result += (" " + LIKE_KEYWORD + " ");
      this.pattern.term.updateSql();

      result = result + pattern.term.sql;

      if (escape != null)
      {
        result += (" ESCAPE ");
        String temp =escape.describe();

        result = result + temp;
      }
      result += " )";

      return result;
    }
    public void applyToParent()
    {
      // Points the enclosing node's right at the operand and its left at the pattern, under LIKE.
      right = this.operand;
      left = this.pattern;
      operator = LIKE_KEYWORD;
    }
    public void setParent(ConditionNode parent)
    {
      operand.parent = parent;
      pattern.parent = parent;
    }
    public Vector collectTerms(ConditionNode node, int type)
    {
      Vector result = new Vector();
      result.addAll(operand.collectTerms(operand, type));
      result.addAll(pattern.collectTerms(pattern, type));
      return result;
    }

    // (LIKE, NOT LIKE)
    public CompositeCondition replaceTerm(ValueDescriptor oldTerm, ValueDescriptor newTerm)
    {

      CLikeClause newClause;

      ValueDescriptor existTerm = operand.term;
      ValueDescriptor matchTerm = pattern.term;

      // Builds a new clause through the same enclosing node, swapping oldTerm by identity in the
      // operand or the pattern and keeping the same escape.
      if (operand.term == oldTerm)
      {
        existTerm = newTerm;
      }
      if (pattern.term == oldTerm)
      {
        matchTerm = newTerm;
      }
      newClause = new CLikeClause(existTerm, matchTerm, positive, session, escape);
      return newClause;
    }
  }

  // ---------------------------------------------------------------- the node under its readers' names

  /** nodeType values under the names the analysis gives them. */
  public static final int TERM = LEAF_NODE;
  public static final int CONDITION = COMPOSITE_NODE;

  public static void bindColumns(Vector nodes, Vector columns)
  {
    // Same as addTermsTo: every leaf term under the nodes replaces columns from the list.
    addTermsTo(nodes, columns);
  }

  /** Points the terms of the conditions at the given columns, where they read the same column. */
  public static void mergeDuplicates(Vector nodes, Vector duplicates)
  {
    addTermsTo(nodes, duplicates);
  }

  public Collection splitTerms()
  {
    // Same result as splitConjuncts, including marking the split sides expanded.
    return splitConjuncts();
  }

  /** The node holding the rows this condition selects, when it fixes the partition column. */
  public ClusterNode findClusterNode(DatabaseSession database)
  {
    // The session is cast to Schema, so it must be one; the result is getSingleValue's.
    return getSingleValue((Schema) database);
  }
}
