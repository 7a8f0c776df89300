/*
 * Turns a parsed query block into a join tree of plan nodes and returns the chosen plan. optimize
 * builds one leaf node per source and records neighbor ids and condition references. It recurses
 * into derived tables, expressions, join operands and subqueries, then estimates leaf costs from
 * catalog statistics. pickLookupJoins merges sources joined on key columns ahead of the search;
 * enumeratePlans then picks up to MAX_BRANCHES cheap roots, and beamSearch grows each plan one
 * neighbor at a time, keeping the lowest total costs. The finished plan gets its lookup sources
 * attached, each condition placed at the common path prefix of its nodes, and the needed columns
 * projected up the tree.
 */
package com.obletix;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class QueryPlanner {
 /**
  * Per-row surcharge: cost formulas below add round(TOLERANCE × rows), e.g. 10 for 10,000 rows.
  */
 private static final float TOLERANCE = 0.001f;
 // Join kinds returned by classifyJoin
 private static final int KIND_NONE = 0;
 /**
  * Returned when both sources are at depth 0.
  */
 private static final int KIND_LEFT = 1;
 /**
  * Returned for sources at the same depth when exactly one of them lists a neighbor one level
  * shallower before reaching its partner; mergeNodes then marks the node sorted.
  */
 private static final int KIND_RIGHT = 2;
 /**
  * Returned when the depths differ by one and each source is the only one in its group.
  */
 private static final int KIND_BOTH = 3;
 /**
  * Caps how many of the cheapest roots enumeratePlans examines as starting points.
  */
 private static int MAX_BRANCHES = 5;
 /**
  * Floor on how many plans beamSearch keeps after each round of pruning.
  */
 private static int MIN_BATCH_SIZE = 5;
 /**
  * Pruning bound applied to the expansions built by expandPlan.
  */
 private static int BEAM_WIDTH = 3;
 
 /**
  * Its schema name selects the catalog in the constructor.
  */
 public Session query;
 
 /**
  * Every table lookup by name (keys, statistics, column definitions) goes through this schema's
  * catalog.
  */
 private DatabaseSession catalog;
 
 /**
  * Reassigned by every optimize call, including the nested ones, so after a call returns it holds
  * the list from the most recent assignment, which may belong to a nested block.
  */
 public NodeList pendingPlans;

 public QueryPlanner(Session query) {
  this.query = query;
  // The catalog is bound once here, so a planner instance plans only for this schema.
  catalog = Database.instance().getCatalog(query.getSchemaName());
 }

 /**
  * A null list counts as flat; otherwise every subquery must pass isFlatBlock, and the first
  * failure ends the scan.
  */
 private boolean allFlat(Vector derived) {
  if (derived==null)
   return true;
  for (Enumeration e = derived.elements();e.hasMoreElements();) {
   ParseContext subquery = (ParseContext) e.nextElement();
   if (!isFlatBlock(subquery))
    return false;
  }
  return true;
 }
 
 /**
  * True for an empty list; the first operand whose derived query is not flat fails the whole list.
  */
 private boolean allOperandsFlat(Vector sources) {
  for (Enumeration e = sources.elements();e.hasMoreElements();) {
   SourceRef operand = (SourceRef) e.nextElement();
   if (!isFlatOperand(operand))
    return false;
  }
  return true;
 }

 /**
  * An operand is judged only by its derived query; the operand's own kind is not examined.
  */
 private boolean isFlatOperand(SourceRef source) {
  return isFlatBlock(source.derivedQuery); 
 }

 /**
  * A block is flat when each of its tables (kind 2) has a unique key, and all of its
  * operands (derived tables, subquery placeholders) and subqueries are flat as well.
  */
 private boolean isFlatBlock(ParseContext pc) {
  for (Enumeration e = pc.sources.elements();e.hasMoreElements();) {
   SourceRef source = (SourceRef) e.nextElement();
   // Sources of other kinds are not checked in this loop; only kind 2 sources need a table with a
   // unique key.
   if (source.kind==2 && !catalog.findTable(source.getTableName()).hasUniqueKey()) {
    return false;
   }
  }
  if (!allOperandsFlat(pc.joinSources))
   return false;
  if (!allOperandsFlat(pc.lookupSources))
   return false;
  if (!allOperandsFlat(pc.derivedSources))
   return false;
  if (!allFlat(pc.subqueries))
   return false;
  return true;
 }

 /**
  * Decides whether a lookup source's derived query can be merged into the enclosing block instead
  * of being planned and joined separately (attachLookupSources). It needs no subqueries or join
  * operands, at most one non-unique source, and, when there is one, a usable key-to-key equality
  * between that source and a kind 7 source. E.g. a derived query over a table without a unique key
  * and one kind 7 source counts 1 non-unique source and goes on to search the conditions.
  */
 private boolean canMergeOperand(SourceRef source,ParseContext enclosingPC) {
  int nonFlatSources = 0;
  boolean suitableJoin = false;
  if (source.derivedQuery.subqueries!=null && source.derivedQuery.subqueries.size()>0)
   return false;
  if (source.derivedQuery.joinSources!=null && source.derivedQuery.joinSources.size()>0)
   return false;
  for (Enumeration e1 = source.derivedQuery.sources.elements();e1.hasMoreElements();) {
   SourceRef src = (SourceRef) e1.nextElement();
   // The count rises only for non-unique sources that are neither kind 7 nor kind 6 (a derived
   // table counts as non-unique); the second such source fails the check.
   if (src.kind!=7 && src.kind!=6 && (src.kind!=2 || !catalog.findTable(src.getTableName()).hasUniqueKey()) && ++nonFlatSources >= 2) {
    return false;
   }
  }
  // With every source unique or of kind 6 or 7, no bridging condition is needed.
  if (nonFlatSources==0) {
   return true;
  }
  SourceRef lookupTable1=null;
  for (Enumeration e1 = source.derivedQuery.conditions.elements();e1.hasMoreElements();) { // find bridging join condition
   ConditionNode condition = (ConditionNode) e1.nextElement();
   // Any condition reached before a usable one that is not an expanded two-source condition of
   // node type 16 rejects the merge at once.
   if (!condition.expanded || condition.referencedColumns.size()!=2 || condition.nodeType!=16) {
    return false;
   }
   SourceRef src1 = (SourceRef) condition.referencedColumns.elementAt(0);
   SourceRef src2 = (SourceRef) condition.referencedColumns.elementAt(1);
   if (src1.isDerivedTable() || src2.isDerivedTable())
    return false;
   // A condition whose non-kind-7 sides all have unique keys bridges nothing and is passed over.
   if (src1.kind == 7 ? catalog.findTable(src2.getTableName()).hasUniqueKey()
      : (src2.kind == 7 ? catalog.findTable(src1.getTableName()).hasUniqueKey()
      : (catalog.findTable(src1.getTableName()).hasUniqueKey() && catalog.findTable(src2.getTableName()).hasUniqueKey()))) {
    continue;
   }
   // After the swap src1 is the non-kind-7 side and src2 the kind 7 side; a condition with no kind
   // 7 side rejects the merge.
   int lookupIndex=0;
   if (src1.kind==7) {
    lookupIndex = 1;
    SourceRef swap = src1;
    src1 = src2;
    src2 = swap;
   }
   if (src2.kind==7) { 
    lookupIndex = 1;
   }
   if (lookupIndex==0) {
    return false;
   }
   String lookupTableKey = catalog.findTable(src1.getTableName()).getKeyColumn();
   // only an equality finds the looked up rows on the node of the key value
   if (lookupTableKey==null || lookupTableKey.length()<=0 || condition.operator != "=")
    continue;
   // Left column must be src1's key and the right column the key of its own table; the else branch
   // accepts the mirrored form with the same checks.
   if (condition.left.term.opType==4) {
    ColumnRef column1 = condition.left.term.column;
    if (!column1.getTableName().equalsIgnoreCase(src1.getTableName()) || !column1.name.equalsIgnoreCase(lookupTableKey)
      || condition.right.term.opType!=4)
     continue;
    ColumnRef column2 = condition.right.term.column;
    String column2Key = catalog.findTable(column2.getTableName()).getKeyColumn();
    if (!column2.name.equalsIgnoreCase(column2Key))
     continue;
    TableDescriptor table1 = catalog.findTable(column1.getTableName());
    TableDescriptor table2 = catalog.findTable(column2.getTableName());
    // Self-lookups are skipped only while the DateTimeSettings flag is set; a pair of tables that
    // is not joinable is skipped in every case.
    if (table1 == table2 && DateTimeSettings.skipSelfLookups || !table1.isJoinable(table2))
     continue;
    suitableJoin = true;
    lookupTable1 = src1;
   } else {
    if (condition.right.term.opType!=4)
     continue;
    ColumnRef column2 = condition.right.term.column;
    if (!column2.getTableName().equalsIgnoreCase(src1.getTableName()) || !column2.name.equalsIgnoreCase(lookupTableKey)
      || condition.left.term.opType!=4)
     continue;
    ColumnRef column1 = condition.left.term.column;
    String column1key = catalog.findTable(column1.getTableName()).getKeyColumn();
    if (!column1.name.equalsIgnoreCase(column1key))
     continue;
    TableDescriptor table1 = catalog.findTable(column1.getTableName());
    TableDescriptor table2 = catalog.findTable(column2.getTableName());
    if (table1 == table2 && DateTimeSettings.skipSelfLookups || !table1.isJoinable(table2))
     continue;
    suitableJoin = true;
    lookupTable1 = src1;
   }
   break; // the first usable lookup condition decides
  }
  
  // Reaching the end of the conditions without a usable one leaves no bridge, so the merge is
  // refused.
  if (!suitableJoin)
   return false;

  // see if all other tables are unique
  for (Iterator e1 = source.derivedQuery.sources.iterator();e1.hasNext();) {
   SourceRef src = (SourceRef) e1.next();
   // The lookup table chosen above may lack a unique key; every other source except kind 7 must be
   // a kind 2 table with one, so e.g. a derived table among the sources refuses the merge.
   if (src.kind!=7 && src != lookupTable1) {
    if (src.kind!=2)
     return false;
    if (!catalog.findTable(src.getTableName()).hasUniqueKey())
     return false;
   }
  }
  return true;
 }

 /**
  * True when c is an IN whose left side is a key column of a kind 2 source and whose right side is
  * a subquery selecting a key column of a joinable table, over plain tables only. optimize passes
  * the last condition that referenced the join operand, or null when none did, which gives false.
  */
 private boolean isLookupCondition(ConditionNode c,SourceRef table) {
  if (c==null)
   return false;
  if (c.operator.compareTo("IN")!=0)
   return false;
  // The left operand must be a node of type 4 holding an opType 4 term, whose column's source must
  // be of kind 2.
  if (c.left.nodeType!=4 || c.left.term.opType!=4 || c.left.term.column.source.kind!=2)
   return false;
  ColumnRef keyColumn = c.left.term.column;
  if (!catalog.findTable(keyColumn.getTableName()).isKeyColumn(keyColumn.name)) {
   return false;
  }
  // The right operand must be an opType 64 term; its querySpec is what the checks below inspect.
  if (c.right.nodeType!=4 || c.right.term.opType!=64)
   return false;
  // Only the first select item of the IN subquery is checked; it must be a key column of a table.
  ValueDescriptor vd = (ValueDescriptor) c.right.term.querySpec.selectItems.firstElement();
  if (vd.opType != 4 || vd.column.source.kind != 2)
   return false;
  ColumnRef column = vd.column;
  String sourceName = column.getTableName();
  if (!catalog.findTable(sourceName).isKeyColumn(column.name))
   return false;
  // sources are joinable:
  if (!catalog.findTable(sourceName).isJoinable(catalog.findTable(keyColumn.getTableName()))) {
   return false;
  }
  // the subquery may only hold plain tables:
  if (c.right.term.querySpec.subqueries!=null
      && c.right.term.querySpec.subqueries.size()>0)
   return false;
  if (c.right.term.querySpec.joinSources!=null
      && c.right.term.querySpec.joinSources.size()>0)
   return false;
  for (Enumeration e2 = c.right.term.querySpec.sources.elements();e2.hasMoreElements();) {
   SourceRef sr = (SourceRef) e2.nextElement();
   if (sr.kind!=2)
    return false;
   // Table names compare case-insensitively; the select item's own table may lack a unique key,
   // every other table in the subquery needs one.
   if (sr.getTableName().compareToIgnoreCase(sourceName)==0)
    continue;
   if (!catalog.findTable(sr.getTableName()).hasUniqueKey())
    return false;
  }
  return true;
 }

 /**
  * Builds the join plan tree for a query block and its nested queries.
  */
 public ParseContext optimize(ParseContext pc) throws SqlException {
  // create plan nodes
  if (pc.nodesById.size()==0) {
   for (int i = 0;i<pc.sources.size();i++) {
    SourceRef source = (SourceRef) pc.sources.elementAt(i);
    PlanNode n = pc.createNode(source);
    pc.nodesById.put(new Integer(n.columnCount),n);
    // A kind 7 source gets unit cost, row and limit values; estimateCosts leaves them alone
    // because it only rewrites kind 2 leaves.
    if(source.kind==7) {
     n.rowLimit = 1;
     n.initialLimit = 1;
     n.estimatedRows = 1;
     n.sourceCost = 1;
    }
   }
  }
  // orderKeys starts as the ids of each source's neighbors; relinkChildren rewrites these ids as
  // nodes merge, and expandPlan reads them to choose what to attach next.
  for (Enumeration e = pc.nodesById.elements();e.hasMoreElements();) {
   PlanNode newNode = (PlanNode) e.nextElement();
   for (int i = 0;i<newNode.source.neighbors.size();i++) {
    SourceRef columnInfo = (SourceRef) newNode.source.neighbors.elementAt(i);
    newNode.orderKeys.addElement(new Integer(columnInfo.id));
   }
  }
  // set neighbors within each table filter
  for (Enumeration e = pc.nodesById.elements();e.hasMoreElements();) {
   PlanNode newNode = (PlanNode) e.nextElement();
   for (int i = 0;i<newNode.source.filters.size();i++) {
    ConditionNode filter = (ConditionNode) newNode.source.filters.elementAt(i);
    for (int i2 = 0;i2<filter.referencedColumns.size();i2++) {
     SourceRef colSource = (SourceRef) filter.referencedColumns.elementAt(i2);
     // A filter's children receive the ids of the sources it references.
     filter.children.add(new Integer(colSource.id));
    }
   }
  }
  // Each join condition gets the ids of its referenced sources in children; assignConditions maps
  // them to nodes and attaches the condition at their common path prefix, while a condition with
  // none goes to the left spine.
  for (int i = 0;i<pc.conditions.size();i++) {
   ConditionNode condition = (ConditionNode) pc.conditions.elementAt(i);
   for (int i2 = 0;i2<condition.referencedColumns.size();i2++) {
    SourceRef colSource = (SourceRef) condition.referencedColumns.elementAt(i2);
    condition.children.add(new Integer(colSource.id));
   }
  }
  // Derived tables are planned first so their root estimates can overwrite the placeholder leaf
  // before costs are compared; a subquery without a root leaves the placeholder's values
  // unchanged.
  for (int i = 0;i<pc.derivedSources.size();i++) {
   SourceRef source = (SourceRef) pc.derivedSources.elementAt(i);
   ParseContext subquery = optimize(source.derivedQuery);
   source.derivedQuery = subquery;
   PlanNode n = (PlanNode) pc.nodesById.get(new Integer(source.id));
   if (subquery.rootNode!=null) {
    n.estimatedRows = subquery.rootNode.estimatedRows;
    n.sourceCost = subquery.rootNode.sourceCost;
    n.rowLimit = subquery.rootNode.rowLimit;
    n.initialLimit = subquery.rootNode.initialLimit;
    source.estimatedRows = subquery.rootNode.estimatedRows;
   }
  }
  // Subqueries inside expressions are planned on their own, and the returned context replaces the
  // spec in place.
  for (int i = 0;i<pc.expressions.size();i++) {
   ValueDescriptor vd1 = (ValueDescriptor) pc.expressions.elementAt(i);
   vd1.querySpec = optimize(vd1.querySpec);
  }
  for (int i = 0;i<pc.joinSources.size();i++) {
   SourceRef source = (SourceRef) pc.joinSources.elementAt(i);
   // Flatness is taken from the derived query as parsed, before optimize replaces it below.
   boolean flatOperand = isFlatOperand(source);
   ParseContext subquery = optimize(source.derivedQuery);
   source.derivedQuery = subquery;
   PlanNode n = (PlanNode) pc.nodesById.get(new Integer(source.id));
   // a block without FROM has no plan (enumeratePlans), and its placeholder keeps its estimates
   if (subquery.rootNode!=null) {
    n.estimatedRows = subquery.rootNode.estimatedRows;
    n.sourceCost = subquery.rootNode.sourceCost;
    n.rowLimit = subquery.rootNode.rowLimit;
    n.initialLimit = subquery.rootNode.initialLimit;
    source.estimatedRows = subquery.rootNode.estimatedRows;
   }
   ConditionNode lookupCondition=null;
   // References to the operand are dropped from every condition's sources and child ids;
   // lookupCondition ends up as the last condition that referenced it, or null. Each inner loop
   // stops right after removing, so its Enumeration never continues over the shifted Vector.
   for (Enumeration e = pc.conditions.elements();e.hasMoreElements();) {
    ConditionNode condition = (ConditionNode) e.nextElement();
    for (Enumeration e2 = condition.referencedColumns.elements();e2.hasMoreElements();) { // remove the reference to this source
     SourceRef columnInfo = (SourceRef) e2.nextElement();
     if (source.id != columnInfo.id)
      continue;
     condition.referencedColumns.removeElement(columnInfo);
     lookupCondition = condition;
     break;
    }
    for (Enumeration e2 = condition.children.elements();e2.hasMoreElements();) {
     Integer ncolumnInfo = (Integer) e2.nextElement();
     if (source.id != ncolumnInfo.intValue())
      continue;
     condition.children.removeElement(ncolumnInfo);
     break;
    }
   }
   boolean lookupJoin = isLookupCondition(lookupCondition,source);
   // A flat or IN-lookup operand is rendered back to SQL and marked complete, then leaves
   // joinSources; the i-- makes the next pass read the element that shifted into slot i.
   if (flatOperand || lookupJoin) {
    source.expression.sql = source.derivedQuery.getSql();
    source.expression.setComplete(true);
    pc.joinSources.removeElementAt(i--);
   }
  }
  
  // Order matters: leaf estimates must exist before pickLookupJoins merges nodes, because
  // combineNodes reads them, and enumeratePlans searches over the trees those merges produced.
  this.estimateCosts(pc);
  this.pickLookupJoins(pc);
  
  // A fresh list per block; the local reference is what enumeratePlans fills, so nested calls that
  // reassign the field do not disturb this search.
  pendingPlans = new NodeList();
  ParseContext optimizedQuery = enumeratePlans(pc,pendingPlans);
  
  // Join operands still listed (neither flat nor a lookup) are recorded on the node whose attached
  // conditions contain their expression; an operand found on no node is not recorded.
  for (int i = 0;i<pc.joinSources.size();i++) {
   SourceRef source = (SourceRef) pc.joinSources.elementAt(i);
   PlanNode node = findMatchingNode(optimizedQuery.rootNode,source.expression);
   if (node!=null)
    node.groupKeys.add(source);
  }
  
  // Subqueries are planned after the block's own plan and appended to the returned context's list.
  for (int i = 0;i<pc.subqueries.size();i++) {
   ParseContext subquery = optimize((ParseContext) pc.subqueries.elementAt(i));
   optimizedQuery.subqueries.add(subquery);
  }

  optimizedQuery.setComplete(true);
  return optimizedQuery;
 }
 
 /**
  * Depth-first search for the first node whose attached conditions contain the term, testing a
  * node before its children and the left subtree before the right; null for an empty tree or no
  * match.
  */
 private PlanNode findMatchingNode(PlanNode r,ValueDescriptor th) {
  PlanNode source = null;
  if (r==null)
   return null;
  for (Enumeration e = r.tables.elements();e.hasMoreElements();) {
   ConditionNode condition = (ConditionNode) e.nextElement();
   if (condition.containsTerm(th))
    return r;
  }
  if (r.leftChild!=null) {
   source = findMatchingNode(r.leftChild,th);
   if (source==null && r.rightChild!=null)
    return findMatchingNode(r.rightChild,th);
  }
  return source;
 }

 /**
  * Returns the term's column only when the condition node holds an opType 4 term on the named
  * table, compared case-insensitively; otherwise null.
  */
 private ColumnRef findColumnRef(ConditionNode condition,String table) {
  ColumnRef column = null;
  if (condition.term != null && condition.term.opType==4) {
   column = condition.term.column;
   if (!table.equalsIgnoreCase(column.getTableName()))
    column = null;
  }
  return column;
 }
 
 /**
  * Merges sources joined on key columns before the plan search, in three passes: key-to-key joins
  * between tables of getKind() 3 or same-storage tables of getKind() 1, then collection of
  * candidate joins per source with a unique key, then one applied candidate per source. Every
  * merge goes through applyJoin, so a pair already in one tree is left as it is.
  */
 private void pickLookupJoins(ParseContext pc) throws SqlException {
  Vector preferredPlans = new Vector();
  Vector preferredTables = new Vector();
 
  for (int i = 0;i<pc.conditions.size();i++) {
   ConditionNode condition = (ConditionNode) pc.conditions.elementAt(i);
   if (condition.expanded && condition.referencedColumns.size()==2 && condition.nodeType==16) {
    SourceRef src1 = (SourceRef) condition.referencedColumns.elementAt(0);
    SourceRef src2 = (SourceRef) condition.referencedColumns.elementAt(1);
    // Aliases recorded by an earlier key-to-key merge are listed in preferredTables; a pair is
    // skipped once both of its aliases are listed.
    if (src1.getTableName() != src2.getTableName()
      && (!preferredTables.contains(src1.alias) || !preferredTables.contains(src2.alias))
      && !src1.isDerivedTable() && !src2.isDerivedTable()
      && src1.kind!=7 && src2.kind!=7) {
     if (catalog.findTable(src1.getTableName()).getKind()==3
         && catalog.findTable(src2.getTableName()).getKind()==3) {
      if (condition.left.term.opType==4) {
       ColumnRef column1 = condition.left.term.column;
       if (condition.right.term.opType==4) {
        ColumnRef column2 = condition.right.term.column;
        TableDescriptor table1 = catalog.findTable(src1.getTableName());
        TableDescriptor table2 = catalog.findTable(src2.getTableName());
        if (table1.isJoinable(table2)) {
         String column1Key = catalog.findTable(src1.getTableName()).getKeyColumn();
         if (column1Key != null && column1Key.length() > 0) {
          // First orientation: the left column is src1's key and the right column src2's key.
          if (column1.getTableName().equalsIgnoreCase(src1.getTableName())
           && column1.name.equalsIgnoreCase(column1Key)) {
           String column2Key = catalog.findTable(src2.getTableName()).getKeyColumn();
           if (column2.getTableName().equalsIgnoreCase(src2.getTableName())
            && column2.name.equalsIgnoreCase(column2Key)) {
            short joinType = classifyJoin(src1,src2,pc);
            if (joinType != KIND_NONE) {
             applyJoin(pc, src2, src1, joinType);
             preferredTables.addElement(src1.alias);
             preferredTables.addElement(src2.alias);
             continue;
            }
           }
          }
          // Mirrored orientation: the right column is src1's key and the left column src2's; the
          // merge and alias recording are the same.
          if (column2.getTableName().equalsIgnoreCase(src1.getTableName())
           && column2.name.equalsIgnoreCase(column1Key)) {
           String column2Key = catalog.findTable(src2.getTableName()).getKeyColumn();
           if (column1.getTableName().equalsIgnoreCase(src2.getTableName())
            && column1.name.equalsIgnoreCase(column2Key)) {
            short joinType = classifyJoin(src1,src2,pc);
            if (joinType != KIND_NONE) {
             applyJoin(pc, src2, src1, joinType);
             preferredTables.addElement(src1.alias);
             preferredTables.addElement(src2.alias);
            }
           }
          }
         }
        } // if isJoinable
       } // if right is column
      } // if left is column
     } else if (catalog.findTable(src1.getTableName()).getKind() == 1
       && catalog.findTable(src2.getTableName()).getKind() == 1
       && catalog.findTable(src1.getTableName()).getStorageType().
         equals(catalog.findTable(src2.getTableName()).getStorageType())) {
      // Tables of getKind() 1 with equal storage types merge on any classifiable condition without
      // key checks, and their aliases are not recorded.
      short joinType = classifyJoin(src1,src2,pc);
      if (joinType != KIND_NONE) {
       applyJoin(pc, src2, src1, joinType);
      }
     }
    }
   } // if expanded
  } // for join
  
  // collect the candidate joins of each source that has a unique key
  HashMap preferredMaps = new HashMap(); 
  for (int i = 0;i<pc.conditions.size();i++) {
   ConditionNode condition = (ConditionNode) pc.conditions.elementAt(i);
   if (condition.expanded && condition.referencedColumns.size() == 2 && condition.nodeType == 16) {
    SourceRef src1 = (SourceRef) condition.referencedColumns.elementAt(0);
    SourceRef src2 = (SourceRef) condition.referencedColumns.elementAt(1);
    // (a FULL JOIN keeps the rows of both sides, so neither is looked up on every node)
    if (src1.isDerivedTable() || src2.isDerivedTable() || src1.kind==7 || src2.kind==7 || src1.fullJoin() || src2.fullJoin())
     continue;
    // Only one side is tested as the candidate's keyed source: src1 first, and src2 only when the
    // src1 test fails.
    if (catalog.findTable(src1.getTableName()).hasUniqueKey()
     && !preferredPlans.contains(src1.alias)) {
     // The candidate is stored under the keyed source, so one source may collect several
     // candidates from different conditions.
     short joinType = classifyJoin(src1,src2,pc);
     // A KIND_BOTH candidate is kept only when the keyed source lies at least as deep as its
     // partner, and any candidate only when the keyed source is not the preserved side of an
     // outer join with it (each node would keep its unmatched rows).
     if (joinType != KIND_NONE && (joinType != KIND_BOTH || src1.depth >= src2.depth) && src1.joinType >= src2.joinType) {
      Vector lookupConditions = (Vector) preferredMaps.get(src1);
      if (lookupConditions==null)
       lookupConditions = new Vector();
      // The candidate keeps the condition's own source order whichever side is keyed; it is
      // applied later as applyJoin(second, first).
      lookupConditions.add(new LookupCandidate(src1,src2,condition,joinType));
      preferredMaps.put(src1,lookupConditions);
     }
    } else if (catalog.findTable(src2.getTableName()).hasUniqueKey()
     && !preferredPlans.contains(src2.alias)) {
     short joinType = classifyJoin(src1,src2,pc);
     if (joinType != KIND_NONE && (joinType != KIND_BOTH || src2.depth >= src1.depth) && src2.joinType >= src1.joinType) {
      Vector lookupConditions = (Vector) preferredMaps.get(src2);
      if (lookupConditions==null)
       lookupConditions = new Vector();
      lookupConditions.add(new LookupCandidate(src1,src2,condition,joinType));
      preferredMaps.put(src2,lookupConditions);
     }
    }
   }
  } // for join
   
  // HashMap iteration order is unspecified, so the order in which sources are merged here is not
  // fixed.
  for (Iterator entries = preferredMaps.keySet().iterator();entries.hasNext();) {
   SourceRef src = (SourceRef) entries.next();
   
   Vector lookupConditions = (Vector) preferredMaps.get(src);
   // A single candidate is applied directly; applyJoin ignores it when both sides already share a
   // tree.
   if (lookupConditions.size()==1) {
    LookupCandidate lc = (LookupCandidate) lookupConditions.firstElement();
    applyJoin(pc,lc.second,lc.first,lc.kind);  
   } else {
    // Pick the candidate whose column has the lowest weight
    double lowestWeight = -1;
    LookupCandidate lowestLookup = null;
    // With several candidates, each condition is searched for a column of the keyed table, left
    // side first; a condition without one is passed over.
    for (Iterator e = lookupConditions.iterator();e.hasNext();) {
     LookupCandidate lc = (LookupCandidate) e.next();
     TableDescriptor table = catalog.findTable(src.getTableName());
     ColumnRef column = findColumnRef(lc.condition.left,table.getName());
     if (column==null)
      column = findColumnRef(lc.condition.right,table.getName());
     if (column==null)
      continue;
     // Columns for which both hasColumn and isIndexed are false compete by getWeight(), e.g.
     // weights 0.3 then 0.1 select the second; the first other column applies its own candidate at
     // once and ends the search, discarding any lowest found so far.
     if (!table.hasColumn(column.name) && !table.isIndexed(column.name)) {
      double weight = table.getColumnDef(column.name).getWeight();
      if (lowestWeight==-1 || weight < lowestWeight) {
       lowestLookup = lc;
       lowestWeight = weight;
      }
     } else {
      applyJoin(pc,lc.second,lc.first,lc.kind);  
      lowestLookup = null;
      break;
     }
    }
    if (lowestLookup!=null)
     applyJoin(pc,lowestLookup.second,lowestLookup.first,lowestLookup.kind);  
   }
  }
 }
 
 /**
  * Joins the trees holding two sources: each leaf is looked up by source id and climbed to its
  * root, and the roots are merged only when they differ, so repeating a join changes nothing.
  */
 private void applyJoin(ParseContext pc,SourceRef src1,SourceRef src2,short joinType) throws SqlException {
  PlanNode n1 = (PlanNode) pc.nodesById.get(new Integer(src1.id));
  PlanNode n2 = (PlanNode) pc.nodesById.get(new Integer(src2.id));
  while(n1.parent!=null) n1=n1.parent;
  while(n2.parent!=null) n2=n2.parent;
  if (n1!=n2)
   mergeNodes(pc,n1,n2,joinType);
 }
 
 /**
  * Builds a join node over two roots, costing both child orders with combineNodes and choosing
  * which child goes left from cost and joinType. The new node takes over its children's entries in
  * nodesById and in their neighbors' orderKeys.
  */
 private void mergeNodes(ParseContext pc,PlanNode node1,PlanNode node2,short joinType) throws SqlException {
  PlanNode mergeNode = pc.newNode();
  combineNodes(pc, node1, node2, mergeNode);
  PlanNode reverseNode = pc.newNode();
  combineNodes(pc, node2, node1, reverseNode);
  // The reversed order is taken when it is cheaper and node1's join type does not exceed
  // node2's, or when node1's is lower (the outer join's preserved side goes left); the merge node
  // then takes the reversed cost and row count.
  if (reverseNode.sourceCost < mergeNode.sourceCost && node1.joinType <= node2.joinType || node1.joinType < node2.joinType) {
   mergeNode.sourceCost = reverseNode.sourceCost;
   mergeNode.estimatedRows = reverseNode.estimatedRows;
   mergeNode.rightChild = node2;
   mergeNode.leftChild = node1;
  } else {
   mergeNode.rightChild = node1;
   mergeNode.leftChild = node2;
  }
  mergeNode.leftChild.parent = mergeNode;
  mergeNode.rightChild.parent = mergeNode;
  mergeNode.level = 1;
  mergeNode.distinct = true;
  // the merged node is at the outer-join level of its preserved (left) side
  mergeNode.joinType = mergeNode.leftChild.joinType;
  // For KIND_RIGHT the node is marked sorted and inherits node1's join type and sort order,
  // whichever side node1 went to.
  if (joinType == KIND_RIGHT) {
   mergeNode.sorted = true;
   mergeNode.joinType = node1.joinType;
   mergeNode.sortOrder = node1.sortOrder;
  } 
  // For KIND_BOTH node1 is moved left if the current left child has the higher joinType, and both
  // children are marked sorted.
  if (joinType == KIND_BOTH) {
   if (mergeNode.leftChild.joinType > mergeNode.rightChild.joinType) {
    mergeNode.rightChild = node2;
    mergeNode.leftChild = node1;
   }
   mergeNode.rightChild.sorted = true;
   mergeNode.leftChild.sorted = true;
   mergeNode.joinType = mergeNode.leftChild.joinType;
   mergeNode.sortOrder = mergeNode.leftChild.sortOrder;
  }
  // Relinking runs before the removals below because relinkChildren resolves neighbor ids through
  // the context.
  relinkChildren(mergeNode,pc);
  pc.nodesById.put(new Integer(mergeNode.columnCount),mergeNode);
  // Only merged children are unregistered; leaves stay in nodesById so later applyJoin calls can
  // still find them by source id and climb to the current root.
  if (node1.leftChild!=null)
   pc.nodesById.remove(new Integer(node1.columnCount));
  if (node2.leftChild!=null)
   pc.nodesById.remove(new Integer(node2.columnCount));
  // cost multiplies the children's factors, e.g. leaf factors 0.1 and 0.5 give 0.05.
  mergeNode.cost = mergeNode.rightChild.cost * mergeNode.leftChild.cost;
 }
 
 /**
  * Classifies a join between two sources by depth: KIND_LEFT when both are at depth 0, KIND_RIGHT
  * or KIND_NONE at equal depth, KIND_BOTH or KIND_NONE when they differ by one, KIND_NONE
  * otherwise.
  */
 private short classifyJoin(SourceRef src1,SourceRef src2,ParseContext pc) {
  if (src1.depth==0 && src2.depth==0) {
   return KIND_LEFT;
  }
  
  if (src1.depth==src2.depth) {
   // found: 1 when src1 has a neighbor one level up, 2 when src2 has one
   int found = 0;
   // Each scan stops at the partner, so only neighbors listed before it count. E.g. both sources
   // at depth 2, src1 listing a depth 1 neighbor first and src2 none: found is 1 and the result is
   // KIND_RIGHT; if both list one, KIND_NONE.
   for (int i = 0;i<src1.neighbors.size();i++) {
    SourceRef neighbor = (SourceRef) src1.neighbors.elementAt(i);
    if (neighbor==src2)
     break;
    if (neighbor.depth!=src1.depth && src1.depth-neighbor.depth==1) {
     found = 1;
     break;
    }
   }
   for (int i = 0;i<src2.neighbors.size();i++) {
    SourceRef neighbor = (SourceRef) src2.neighbors.elementAt(i);
    if (neighbor==src1)
     break;
    if (neighbor.depth!=src2.depth && src2.depth-neighbor.depth==1) {
     if (found==1)
      return KIND_NONE;
     found = 2;
    }
   }
   if (found==0)
    return KIND_NONE;
   return KIND_RIGHT;
  }
 
  if (Math.abs(src1.depth-src2.depth)==1) {
   // Any other source in either group rules the pair out; a source in src1's group is tested only
   // against src1.
   for (int i = 0;i<pc.sources.size();i++) {
    SourceRef source = (SourceRef) pc.sources.elementAt(i);
    if (source.groupId==src1.groupId) {
     if (source != src1) {
      return KIND_NONE; // other tables in the same group
     }
    } else if (source.groupId==src2.groupId) {
     if (source != src2)
      return KIND_NONE; // other tables in the same group
    }
   }
   return KIND_BOTH;
  }
  // Depths two or more apart never qualify.
  return KIND_NONE;
 }

 /**
  * Moves both children's neighbor links onto the merged node: each neighbor id of a child, except
  * the other child, is added to node.orderKeys, and in that neighbor's own list the child's id is
  * replaced by the merged id, appended at the end. A neighbor whose list lacks the back link
  * raises SqlException, so neighbor lists must stay symmetric. E.g. left child 3 with keys [4, 5]
  * and right child 4: 4 is skipped, 5 is copied, and node 5's entry 3 becomes the new id.
  */
 private void relinkChildren(PlanNode node,ParseContext pc) throws SqlException {
  for (int i = 0;i<node.leftChild.orderKeys.size();i++) {
   int columnId = ((Integer)node.leftChild.orderKeys.elementAt(i)).intValue();
   if (columnId == node.rightChild.columnCount)
    continue;
   node.orderKeys.addElement(new Integer(columnId));
   boolean found = false;
   PlanNode sourceNode = (PlanNode) pc.nodeById(columnId);
   for (int i2 = 0;i2<sourceNode.orderKeys.size();i2++) {
    if (((Integer)sourceNode.orderKeys.elementAt(i2)).intValue()==node.leftChild.columnCount) {
     sourceNode.orderKeys.removeElementAt(i2);
     sourceNode.orderKeys.addElement(new Integer(node.columnCount));
     found = true;
    }
    if (found)
     break;
   }
   if (!found)
    throw new SqlException(Messages.missingNodeMessage+" :"+node.leftChild.columnCount,0,Messages.missingNodeState);
  }
  for (int i = 0;i<node.rightChild.orderKeys.size();i++) {
   int columnId = ((Integer)node.rightChild.orderKeys.elementAt(i)).intValue();
   if (columnId == node.leftChild.columnCount)
    continue;
   node.orderKeys.addElement(new Integer(columnId));
   boolean found = false;
   PlanNode sourceNode = (PlanNode) pc.nodeById(columnId);
   for (int i2 = 0;i2<sourceNode.orderKeys.size();i2++) {
    if (((Integer)sourceNode.orderKeys.elementAt(i2)).intValue()==node.rightChild.columnCount) {
     sourceNode.orderKeys.removeElementAt(i2);
     sourceNode.orderKeys.addElement(new Integer(node.columnCount));
     found = true;
    }
    if (found)
     break;
   }
   if (!found)
    throw new SqlException(Messages.missingNodeMessage+"(2)"+" : "+node.rightChild.columnCount,0,Messages.missingNodeState);
  }
 }

 /**
  * Gathers leaf right children whose tables have a unique key, recursing into both children of any
  * node whose right child is not a leaf.
  */
 private void collectIndexNodes(Vector nodes,PlanNode node) {
  if (node.rightChild.level==2) {
   if (catalog.findTable(node.rightChild.source.getTableName()).hasUniqueKey()) {
    nodes.addElement(node.rightChild);
   }
  } else {
   if (node.leftChild!=null) {
    collectIndexNodes(nodes,node.leftChild);
   }
   if (node.rightChild!=null) {
    collectIndexNodes(nodes,node.rightChild);
   }
  }
 }

 /**
  * Fills cost, row and limit estimates for every kind 2 leaf from catalog statistics; all other
  * nodes keep their values.
  */
 private void estimateCosts(ParseContext pc) {
  for (Enumeration e = pc.nodesById.elements();e.hasMoreElements();) {
   PlanNode node = (PlanNode) e.nextElement();
   if (node.level==2 && node.source.kind==2) {
    SourceRef source = node.source;
    TableDescriptor t = catalog.findTable(source.getTableName());
    long recordCount = t.getRowCount();
    t.getDistinctCount();
    double tableCost = 1.0;
    long sourceCost = 0;
    long estimatedRows = 0;
    // Base scan cost is row count over rows per group, at least 1; minCost adds the tolerance,
    // e.g. 10,000 rows in groups of 100 give 100 + 10 = 110.
    if (t.getRowsPerGroup()>0)
     sourceCost = Math.round(recordCount/t.getRowsPerGroup());
    if (sourceCost == 0)
     sourceCost = 1;
    long minCost = sourceCost+Math.round((float)recordCount*TOLERANCE);
    // tableCost is a selectivity factor: each filter not marked checked divides it by 10 for an
    // equality and by 3 otherwise, so two equality filters give 0.01.
    for (int i = 0;i<source.filters.size();i++) {
     ConditionNode condition = (ConditionNode) source.filters.elementAt(i);
     if (!condition.checked) {
      if (condition.operator=="=") {
       tableCost = tableCost/10;
      } else {
       tableCost = tableCost/3;
      }
     } else {
      // A checked filter is costed as an index access on its column, left side first; one with no
      // column term on either side is skipped.
      ColumnRef column=null;
      if (condition.left.term.opType==4) {
       column = condition.left.term.column;
      } else if (condition.right.term.opType==4) {
       column = condition.right.term.column;
      } else {
       continue;
      }
      ColumnDef cdef = catalog.findTable(column.getTableName()).getColumnDef(column.name);
      long newCost = estimateIndexCost(cdef,recordCount);
      double distinctWeight = 1.0;
      // distinctWeight drops to 1/√distinct when any column info's name contains the filter
      // column's name, e.g. 1/√100 = 0.1.
      for (TableColumnInfo info : (Collection<TableColumnInfo>) t.getColumnInfos()) {
       if (info.getName().toLowerCase().indexOf(column.name.toLowerCase()) >= 0) {
        distinctWeight = 1/Math.sqrt(t.getDistinctCount());
       }
      }
      newCost = (long) (newCost*distinctWeight);
      // A non-negative scaled index cost below the current minimum replaces it.
      if (newCost >= 0 && newCost < minCost) {
       minCost = newCost;
      }
      // A column weight scales the factor directly; otherwise it is scaled by 0.1 ×
      // distinctWeight.
      if (cdef.getWeight() > 0) {
       tableCost = tableCost*cdef.getWeight();
      } else if (tableCost==1) {
       tableCost = tableCost*0.1*distinctWeight;
      } else
       tableCost = tableCost*0.1*distinctWeight;
     }
    } // for
    // Rows are the row count times the factor and at least 1, e.g. 10,000 × 0.01 = 100.
    estimatedRows = (long) (recordCount*tableCost);
    if (estimatedRows==0)
     estimatedRows=1;
    // initialLimit becomes 1 plus the summed value sizes of the source's projections, while
    // rowLimit takes the table's block size.
    int resultRows = 1;
    for (int i = 0;i<source.projections.size();i++) {
     ValueDescriptor vd = (ValueDescriptor) source.projections.elementAt(i);
     resultRows += vd.valueType.getSize();
    }
    sourceCost = minCost;
    source.blockSize = t.getBlockSize();
    source.scanCost = sourceCost;
    source.estimatedRows = estimatedRows;
    node.rowLimit = source.blockSize;
    node.initialLimit = resultRows;
    // sortCost keeps the raw row count; combineNodes divides it to get returnedRows.
    node.sortCost = recordCount;
    node.sourceCost = source.scanCost;
    node.estimatedRows = source.estimatedRows;
    node.cost = tableCost;
   }
  }
 }
 
 private long estimateIndexCost(ColumnDef def,long recordCount) {
  // Approximation of the cost of an index scan; -1 when the column has no usable index
  long cost = -1;
  if (def.bestIndex!=null) {
   // E.g. 10,000 rows and 100 keys give keyscanCount 100; as the leading index column with weight
   // 0.05 the cost is 5 + 10 = 15, without a weight 10 + 10 = 20; in a later position 100 + 500 +
   // 10 = 610.
   long keyscanCount = recordCount/def.bestIndex.keyCount;

   if (def.bestIndexPosition==1) {
    if (def.getWeight()>0)
     cost = Math.round(keyscanCount*def.getWeight())+Math.round(TOLERANCE*recordCount);
    else
     cost = Math.round(keyscanCount*0.1)+Math.round(TOLERANCE*recordCount);
   } else {
    if (def.getWeight()>0)
     cost = keyscanCount+Math.round(recordCount*def.getWeight())
     +Math.round(TOLERANCE*recordCount);
    else
     cost = keyscanCount+Math.round(recordCount*0.1)+Math.round(TOLERANCE*recordCount);
   }
  }
  return cost;
 }

 /**
  * Combines dup (node1's estimate as passed by combineNodes) and childRowCount (node2's estimate)
  * into a cost for joining on columnId of tableId; -1 when the column has no best index.
  */
 private long estimateJoinCost(PlanNode leftChild,String tableId,String columnId,long masterRowCount,long childRowCount,long dup) {
  long detailCost = -1;
  double indexScanFactor = 1.0;
  TableDescriptor t = catalog.findTable(tableId);
  ColumnDef cdef = t.getColumnDef(columnId);
  double tf = cdef.getWeight();
  // When the column is the first primary key column, every index term is scaled by 1 over the
  // table's column count, e.g. 1/4 for four columns.
  if (t.getPrimaryKey() != null && cdef == ((ColumnInfo4) t.getPrimaryKey().getColumns().get(0)).column) 
   indexScanFactor = 1.0/(double)t.getColumnList().size();
  long detailCount;
  if (tf == 0) { // fall back to generic calculation
   if (dup > childRowCount)
    detailCount = dup;
   else
    detailCount = childRowCount;
   tf = 0.1;
  } else
   detailCount = Math.round(dup*childRowCount*tf);
  if (cdef.bestIndex!=null) {
   long indexCost = childRowCount/cdef.bestIndex.keyCount;
   long cpuCost = Math.round(dup*leftChild.rowLimit/8096L);
   // A leading index column costs 2 per dup row for a U or P index and 4 otherwise; a later
   // position pays the key scan per dup row plus the weight.
   if (cdef.bestIndexPosition==1) {
    if (cdef.bestIndex.indexType == 'U' || cdef.bestIndex.indexType == 'P')
     detailCost = cpuCost+Math.round(2L*dup*indexScanFactor)
            +Math.round(TOLERANCE*detailCount*indexScanFactor);
    else
     detailCost = cpuCost+Math.round(4L*dup*indexScanFactor)
            +Math.round(TOLERANCE*detailCount*indexScanFactor);
   } else {
    detailCost = cpuCost+Math.round(dup*indexCost*indexScanFactor)
           +Math.round(dup*tf*indexScanFactor)
           +Math.round(TOLERANCE*detailCount*indexScanFactor);
   }
   // The alternative uses the left child's estimate times masterRowCount, e.g. 50 × 2 = 100 plus
   // tolerance; the cheaper of the two is returned.
   long alternateCost = cpuCost+Math.round(leftChild.estimatedRows*masterRowCount*indexScanFactor)
           +Math.round(TOLERANCE*detailCount*indexScanFactor);
   if (alternateCost < detailCost)
    detailCost = alternateCost;
  }
  return detailCost;
 }
 
 /**
  * Computes cost, row estimate and column list of joining node1 with node2 into mergeNode without
  * linking the tree. Join conditions whose columns fall one in each node are costed with
  * estimateJoinCost, node1 serving as its leftChild; the cheapest wins, and without any the
  * default formula applies.
  */
 private void combineNodes(ParseContext pc,PlanNode node1,PlanNode node2,PlanNode mergeNode) {
  float fullColumnBytes = 8096/node2.rowLimit;
  // returnedRows divides node2's sortCost by 8096 over its rowLimit, and is at least 1.
  int returnedRows = Math.round(node2.sortCost/fullColumnBytes);
  if (returnedRows==0)
   returnedRows=1;
  long minCost = 0;
  long estimatedRows = 0;
  for (int i = 0;i<pc.conditions.size();i++) {
   long newCost = 0;
   ConditionNode c = (ConditionNode) pc.conditions.elementAt(i);
   if (c.expanded && c.left!=null && c.left.nodeType==4 && c.left.term.opType==4) {
    ColumnRef key1 = c.left.term.column;
    if (c.right!=null && c.right.nodeType==4 && c.left.term.opType==4) {
     ColumnRef key2 = c.right.term.column;
     if (key1 != null && key2 != null) {
      ColumnDef cdef = null;
      boolean direction=false;
      // When key1 lies in node2 its table is costed; when key2 lies in node2 direction is set and
      // key2's table is costed, overriding the first if both hold.
      if (node2.containsColumn(key1.getTableName(),key1.getColumnName())
        && node1.findColumn(key2.getTableName(),key2.getColumnName())!=null) {
       cdef = catalog.findTable(key1.getTableName()).getColumnDef(key1.name);
       newCost = estimateJoinCost(node1,key1.getTableName(),key1.name,returnedRows,node2.estimatedRows,node1.estimatedRows);
      }
      if (node2.containsColumn(key2.getTableName(),key2.getColumnName())
        && node1.findColumn(key1.getTableName(),key1.getColumnName())!=null) {
       direction = true;
       cdef = catalog.findTable(key2.getTableName()).getColumnDef(key2.name);
       newCost = estimateJoinCost(node1,key2.getTableName(),key2.name,returnedRows,node2.estimatedRows,node1.estimatedRows);
      }
      if (cdef!=null) {
       // A -1 cost never becomes minCost; once a cost exists it instead scales estimatedRows by
       // the column weight.
       if (newCost==-1) {
        if (minCost>0)
         estimatedRows=(long)(estimatedRows*cdef.getWeight());
       } else if (newCost <= minCost || minCost==0) {
        minCost = newCost;
        estimatedRows = 0;
        // A unique U or P index with a leaf node2 keeps one side's row count: node2's when
        // direction is set, node1's otherwise.
        if (cdef.bestIndex!=null
            && (cdef.bestIndex.indexType == 'U' || cdef.bestIndex.indexType == 'P')
            && cdef.bestIndex.unique==1
            && node2.level==2) {
         if (direction)
          estimatedRows = node2.estimatedRows;
         else
          estimatedRows = node1.estimatedRows;
        }
        // Otherwise rows are the larger of node1's estimate and node2's estimate times node1's
        // factor, e.g. max(1,000, 200 × 0.5) = 1,000.
        if (estimatedRows==0) {
         long tmp = Math.round(node2.estimatedRows*node1.cost);
         estimatedRows = node1.estimatedRows > tmp ? node1.estimatedRows : tmp;
        }
       }
      }
     }
    }
   }
  }
  // If unable to calculate join cost, default to the product of the left source raw cost times the cost of each combination
  if (estimatedRows==0) {
   long tmp = Math.round(node2.estimatedRows*node1.cost);
   estimatedRows = node1.estimatedRows > tmp ? node1.estimatedRows : tmp;
  }
  if (estimatedRows==0)
   estimatedRows=1;
  if (node1.rowLimit==0)
   node1.rowLimit=1;
  // Default cost: node1's pages + node1 rows × returnedRows + tolerance; e.g. 1,000 rows at
  // rowLimit 100 give 12 pages, and with returnedRows 3 the cost is 12 + 3,000 + 1 = 3,013.
  if (minCost==0)
   minCost= Math.round(node1.estimatedRows/(8096.0/node1.rowLimit))
          +node1.estimatedRows*returnedRows
          +Math.round(TOLERANCE*estimatedRows);
  int resultRows = 1;
  // Columns of both nodes are concatenated, node1's first, skipping kind 5 leaves; the limits
  // become 1 plus their value sizes.
  if (node1.level!=2 || node1.source.kind!=5) {
   for (int i = 0;i<node1.columns.size();i++) {
    ValueDescriptor vd = (ValueDescriptor) node1.columns.elementAt(i);
    resultRows += vd.valueType.getSize();
    mergeNode.columns.addElement(vd);
   }
  }
  if (node2.level!=2 || node2.source.kind!=5) {
   for (int i = 0;i<node2.columns.size();i++) {
    ValueDescriptor vd = (ValueDescriptor) node2.columns.elementAt(i);
    resultRows += vd.valueType.getSize();
    mergeNode.columns.addElement(vd);
   }
  }
  mergeNode.rowLimit = resultRows;
  mergeNode.initialLimit = resultRows;
  mergeNode.sourceCost = minCost;
  mergeNode.estimatedRows = estimatedRows;
 }

 /**
  * Variant of combineNodes for tryAttachNode: it succeeds only when a join condition links a
  * column of node2's right child to node1, stops at the first such condition, and always falls
  * back to the default row estimate and a logarithmic cost.
  */
 private boolean tryCombineNodes(ParseContext pc,PlanNode node1,PlanNode node2,PlanNode mergeNode) {
  boolean foundJoinCondition = false;
  float fullColumnBytes = 8096/node2.rowLimit;
  long minCost = 0;
  long estimatedRows = 0;
  for (int i = 0;i<pc.conditions.size() && !foundJoinCondition;i++) {
   ConditionNode c = (ConditionNode) pc.conditions.elementAt(i);
   if (c.expanded && c.left!=null && c.left.nodeType==4 && c.left.term.opType==4) {
    ColumnRef key1 = c.left.term.column;
    if (c.right!=null && c.right.nodeType==4 && c.left.term.opType==4) {
     ColumnRef key2 = c.right.term.column;
     if (key1 != null && key2 != null) {
      ColumnDef cdef = null;
      if (node2.rightChild!=null && node2.rightChild.containsColumn(key1.getTableName(),key1.getColumnName())
        && node1.findColumn(key2.getTableName(),key2.getColumnName())!=null) {
       foundJoinCondition=true;
       cdef = catalog.findTable(key1.getTableName()).getColumnDef(key1.name);
      }
      if (node2.rightChild!=null && node2.rightChild.containsColumn(key2.getTableName(),key2.getColumnName())
        && node1.findColumn(key1.getTableName(),key1.getColumnName())!=null) {
       foundJoinCondition=true;
       cdef = catalog.findTable(key2.getTableName()).getColumnDef(key2.name);
      }
     }
    }
   }
  }
  if (!foundJoinCondition)
   return false;
  // If unable to calculate join cost, default to the product of the left source raw cost times the cost of each combination
  if (estimatedRows==0) {
   long tmp = Math.round(node2.estimatedRows*node1.cost);
   estimatedRows = node1.estimatedRows > tmp ? node1.estimatedRows : tmp;
  }
  if (estimatedRows==0)
   estimatedRows=1;
  if (node1.rowLimit==0)
   node1.rowLimit=1;
  // E.g. returnCount 12 and a node2 estimate of 1,000 give 12 + round(1,000 × ln 12) = 12 + 2,485
  // plus tolerance; returnCount 1 adds nothing for node2 since ln 1 = 0.
  if (minCost==0) {
   long returnCount = Math.round(node1.estimatedRows/(8096.0/node1.rowLimit));
   if (returnCount<=0)
    returnCount=1;
   double time = Math.log(returnCount);
   minCost= returnCount+Math.round(node2.estimatedRows*time)
          +Math.round(TOLERANCE*estimatedRows);
  }
  int resultRows = 1;
  if (node1.level!=2 || node1.source.kind!=5) {
   for (int i = 0;i<node1.columns.size();i++) {
    ValueDescriptor vd = (ValueDescriptor) node1.columns.elementAt(i);
    resultRows += vd.valueType.getSize();
    mergeNode.columns.addElement(vd);
   }
  }
  if (node2.level!=2 || node2.source.kind!=5) {
   for (int i = 0;i<node2.columns.size();i++) {
    ValueDescriptor vd = (ValueDescriptor) node2.columns.elementAt(i);
    resultRows += vd.valueType.getSize();
    mergeNode.columns.addElement(vd);
   }
  }
  mergeNode.rowLimit = resultRows;
  mergeNode.initialLimit = resultRows;
  mergeNode.sourceCost = minCost;
  mergeNode.estimatedRows = estimatedRows;
  return true;
 }

 /**
  * Removes a node's id and, for a merged node, the ids of every node below it; ids not present are
  * ignored.
  */
 private void removeFromList(PlanNode node,Vector tableList) {
  for (int i2 = 0;i2<tableList.size();i2++) {
   if (((Integer) tableList.elementAt(i2)).intValue()==node.columnCount) {
    tableList.removeElementAt(i2);
    break;
   }
  }
  if (node.level==1) {
   removeFromList(node.leftChild,tableList);
   removeFromList(node.rightChild,tableList);
  }
 }

 /**
  * Picks the cheapest top-level nodes as starting points and runs the beam search from them.
  */
 private ParseContext enumeratePlans(ParseContext pc,NodeList bestPlans) throws SqlException {
  boolean foundDual = false;
  NodeList candidates = new NodeList();
  for (Enumeration e = pc.nodesById.elements();e.hasMoreElements();) {
   PlanNode node = (PlanNode) e.nextElement();
   // Only roots are considered; kind 5 leaves are neither candidates nor remaining ids.
   if (node.parent!=null || node.level==2 && node.source.kind==5)
    continue;
   pc.remainingIds.add(new Integer(node.columnCount));
   // Kind 6 leaves, and every node met after a kind 7 leaf, are left out of the candidates but
   // still wait in remainingIds to be attached.
   if (node.level==2 && (node.source.kind==5 || node.source.kind==6) || foundDual)
    continue;
   if (node.level==2 && node.source.kind==7) {
    // a kind 7 source becomes the only starting point
    foundDual = true;
    candidates = new NodeList();
   }
   candidates.addSorted(node.sourceCost,node);
  }
  int size = candidates.size();
  if (MAX_BRANCHES < size)
   size = MAX_BRANCHES;
  // Only candidates with joinType 0 start a plan, e.g. of seven candidates the five cheapest are
  // examined and those with another joinType dropped.
  for (int i = 0;i<size;i++) {
   PlanNode node = (PlanNode) candidates.elementAt(i);
   if (node.joinType==0) {
    // rootNode is set before copying so the copy starts from this node; pc itself keeps the last
    // root set.
    pc.rootNode = node;
    ParseContext pc2 = pc.copy();
    removeFromList(pc2.rootNode,pc2.remainingIds);
    bestPlans.addElement(pc2);
   }
  }
  // a block without FROM, whose sources are at most non-correlated subqueries (kind 5), has none
  // to start from: it gets no plan, and its step reads no table (QueryBuilder.buildEntries)
  if (pc.remainingIds.isEmpty())
   return pc.copy();
  return beamSearch(bestPlans);
 }

 /**
  * Grows every plan by one attachment per round until some plan has no ids left besides lookup
  * sources, keeping the cheapest plans each round, then completes the first plan of the final
  * list.
  */
 private ParseContext beamSearch(NodeList plans) throws SqlException {
  boolean complete = false;
  for (int depth = 2;depth<4000 && !complete;depth++) {
   NodeList nextPlans = new NodeList();
   for (int i = 0;i<plans.size();i++) {
    ParseContext pc = (ParseContext) plans.elementAt(i);
    // Lookup sources stay in remainingIds until attachLookupSources joins them after the search,
    // so they are subtracted here.
    if (pc.remainingIds.size()-pc.lookupSources.size()<=0) {
     nextPlans.addElement(pc);
     complete = true;
    } else {
     Vector expanded = expandPlan(pc);
     for (int i2 = 0;i2<expanded.size();i2++) {
      ParseContext pc2 = (ParseContext) expanded.elementAt(i2);
      nextPlans.addSorted(pc2.totalCost(),pc2);
     }
    }
   }
   // E.g. 30 plans in round 2 keep 30/3 = 10; 12 plans give 4, raised to 5; 3 plans give 5, capped
   // at 3, so none are removed.
   int limit = nextPlans.size()/(depth+1);
   if (limit<MIN_BATCH_SIZE) {
    limit = MIN_BATCH_SIZE;
    if (limit>=nextPlans.size())
     limit = nextPlans.size();
   }
   for (int i = nextPlans.size()-1;i>limit-1 && i!=0;i--) {
    nextPlans.removeElementAt(i);
   }
   plans = nextPlans;
  }
  return attachLookupSources((ParseContext) plans.elementAt(0));
 }

 /**
  * Returns plans one attachment larger than pc: for each eligible neighbor of the root, or each
  * remaining id when the root has none, it builds a plain attachment and, where tryAttachNode
  * allows, a second variant, sorted by root sourceCost.
  */
 private Vector expandPlan(ParseContext pc) throws SqlException {
  short level = -1;
  NodeList limitedPlans = new NodeList();
  
  PlanNode branchNode = pc.rootNode;
  Vector tableList = null;
  if (branchNode.orderKeys.size()==0)
   tableList = pc.remainingIds;
  else {
   tableList = branchNode.orderKeys;
  }
  
  // level is the joinType of the first listed node; only nodes sharing it are attached this round.
  for (int m = 0;m<tableList.size();m++) {
   PlanNode node1 = pc.nodeById((Integer) tableList.elementAt(m));
   if (level==-1)
    level=node1.joinType;
  }
  for (int m = 0;m<tableList.size();m++) {
   Integer columnCount = (Integer) tableList.elementAt(m);
   if (pc.nodeById(columnCount.intValue()).joinType!=level) // only expand nodes of the same join type
    continue;
   ParseContext pc2 = pc.copy();
   branchNode=pc2.newNode();
   PlanNode node1 = (PlanNode) pc2.nodesById.get(columnCount);
   // Kind 5 and 6 leaves are never attached here.
   if (node1.level==2) {
    if (node1.source.kind == 6) {
     continue;
    } else if (node1.source.kind==5) {
     continue;
    } 
   } 
   attachNode(pc2, branchNode,node1);
   ParseContext pc3 = pc.copy();
   
   if (tryAttachNode(pc3, pc3.newNode(), (PlanNode) pc3.nodesById.get(columnCount))) {
    // The try-attached variant is dropped when it costs no less and its right side's estimate
    // times 4 reaches the plain plan's left estimate, e.g. 300 × 4 = 1,200 ≥ 1,000.
    if (pc3.totalCost() >= pc2.totalCost() && 4L*pc3.rootNode.rightChild.estimatedRows >= pc2.rootNode.leftChild.estimatedRows) {
     limitedPlans.addSorted(pc2.rootNode.sourceCost, pc2);
    } else {
     // When both are kept, a costlier variant's root sourceCost is lowered to the plain plan's so
     // the two sort together.
     if (pc3.totalCost() > pc2.totalCost()) {
      pc3.rootNode.sourceCost = pc2.rootNode.sourceCost;
     }
     limitedPlans.addSorted(pc3.rootNode.sourceCost, pc3);
     limitedPlans.addSorted(pc2.rootNode.sourceCost, pc2);
    }
   } else {
    limitedPlans.addSorted(pc2.rootNode.sourceCost, pc2);
   }
  }

  int limit = BEAM_WIDTH;
  if (limitedPlans.size()<limit)
   limit = limitedPlans.size();
  for (int i = limitedPlans.size()-1;i>limit;i--) {
   limitedPlans.removeElementAt(i);
  }
  return limitedPlans;
 }
 
 /**
  * Makes a new root with the old root on the left and the attached node on the right, relinks
  * neighbors, registers it and removes the attached ids from the remaining list.
  */
 private void attachNode(ParseContext pc,PlanNode parentNode,PlanNode attachedNode) throws SqlException {
  PlanNode leftNode = pc.rootNode;
  combineNodes(pc,leftNode,attachedNode,parentNode);
  pc.rootNode = parentNode;
  parentNode.rightChild = attachedNode;
  parentNode.leftChild = leftNode;
  parentNode.leftChild.parent = parentNode;
  parentNode.rightChild.parent = parentNode;
  parentNode.level = 1;
  relinkChildren(parentNode,pc);
  pc.nodesById.put(new Integer(parentNode.columnCount),parentNode);
  removeFromList(parentNode.rightChild,pc.remainingIds);
  // The first leaf attached at a new greatest depth is marked sorted and raises maxDepth; later
  // leaves at that depth are not.
  if (parentNode.rightChild.level==2 && parentNode.rightChild.source.depth > pc.maxDepth) {
   parentNode.rightChild.sorted = true;
   pc.maxDepth = parentNode.rightChild.source.depth;
  }
 }

 /**
  * Like attachNode, but the new root is marked unique and is built only when tryCombineNodes,
  * given the attached node as node1, finds a condition linking it to the root's right child.
  */
 private boolean tryAttachNode(ParseContext pc,PlanNode parentNode,PlanNode attachedNode) throws SqlException {
  PlanNode leftNode = pc.rootNode;
  // A leaf, distinct or unique root is refused, so unique joins never stack directly, and nothing
  // is tried with more than one lookup source.
  if (leftNode.level==2 || leftNode.distinct || leftNode.unique)
   return false;
  if (pc.lookupSources.size()>1) {
   return false;
  }
  if (tryCombineNodes(pc, attachedNode,leftNode,parentNode)) {
   pc.rootNode = parentNode;
   parentNode.rightChild = attachedNode;
   parentNode.leftChild = leftNode;
   parentNode.leftChild.parent = parentNode;
   parentNode.rightChild.parent = parentNode;
   parentNode.level = 1;
   parentNode.unique = true;
   relinkChildren(parentNode,pc);
   pc.nodesById.put(new Integer(parentNode.columnCount),parentNode);
   removeFromList(parentNode.rightChild,pc.remainingIds);
   if (parentNode.rightChild.level==2 && parentNode.rightChild.source.depth > pc.maxDepth) {
    parentNode.rightChild.sorted = true;
    pc.maxDepth = parentNode.rightChild.source.depth;
   }
   return true;
  }
  return false;
 }

 /**
  * Finishes the chosen plan: each lookup source is merged into the block when canMergeOperand
  * allows, otherwise planned on its own and spliced into the left spine; then paths are refreshed,
  * conditions attached and columns propagated.
  */
 private ParseContext attachLookupSources(ParseContext pc) throws SqlException {
  // Paths must be current before the spine search compares them.
  pc.updatePaths();
  for (int i = 0;i<pc.lookupSources.size();i++) {
   SourceRef source = (SourceRef) pc.lookupSources.elementAt(i);
   boolean merged = false;
   // A mergeable source has its references removed from the block's conditions; merged becomes
   // true at the first condition that referenced it.
   if (canMergeOperand(source,pc)) {
    for (Enumeration e = pc.conditions.elements();e.hasMoreElements();) {
     ConditionNode condition = (ConditionNode) e.nextElement();
     for (Enumeration e2 = condition.referencedColumns.elements();e2.hasMoreElements();) {
      SourceRef columnInfo = (SourceRef) e2.nextElement();
      if (source.id == columnInfo.id) {
       condition.referencedColumns.removeElement(columnInfo);
       merged = true;
       break;
      }
     }
     if (!merged)
      continue;
     for (Enumeration e2 = condition.children.elements();e2.hasMoreElements();) {
      Integer child = (Integer) e2.nextElement();
      if (source.id == child.intValue()) {
       condition.children.removeElement(child);
       break;
      }
     }
     pc.conditions.add(e);
     pc.conditions.removeElement(e);
    }
    if (merged) {
     // drop the first kind 7 source of the merged subquery
     SourceRef dual = null;
     for (Enumeration e = source.derivedQuery.sources.elements();e.hasMoreElements() && dual==null;) {
      SourceRef src = (SourceRef) e.nextElement();
      if (src.kind==7)
       dual = src;
     }
     if (dual!=null) {
      // The kind 7 source's links are cleared from its neighbors, the conditions and the source
      // list so the merged query no longer refers to it.
      for (Enumeration e = dual.neighbors.elements();e.hasMoreElements();) {
       ((SourceRef) e.nextElement()).neighbors.remove(dual);
      }
      for (Enumeration e = source.derivedQuery.conditions.elements();e.hasMoreElements();) {
       ((ConditionNode) e.nextElement()).referencedColumns.remove(dual);
      }
      source.derivedQuery.sources.remove(dual);
     }
    }
   }
   if (!merged) {
    // Not merged: the derived query is planned separately and joined to the plan through a new
    // node.
    ParseContext subquery = optimize(source.derivedQuery);
    subquery.mergedChildQuery = true;
    PlanNode n = (PlanNode) pc.nodesById.get(new Integer(source.id));
    if (subquery.rootNode!=null) {
     n.estimatedRows = subquery.rootNode.estimatedRows;
     n.sourceCost = subquery.rootNode.sourceCost;
     n.rowLimit = subquery.rootNode.rowLimit;
     source.estimatedRows = subquery.rootNode.estimatedRows;
    }
    source.derivedQuery = subquery;
    PlanNode lookupNode = pc.nodeById(source.id);
    // find the deepest node on the left spine whose path prefixes one of the lookup node's neighbors
    PlanNode node = pc.rootNode;
    boolean found = false;
    String path = "";
    // From the root down the left spine, the path compared is the node's own for distinct nodes
    // and leaves and the right child's for other level 1 nodes; the walk stops at the first node
    // whose path starts some neighbor's path.
    while (node != null && !found) {
     if (node.level == 1) {
      if (node.distinct)
       path = node.path;
      else
       path = node.rightChild.path;
     } else if (node.distinct || node.level == 2) {
      path = node.path;
     }
     for (int i2 = 0;i2<lookupNode.orderKeys.size() && !found;i2++) {
      if (pc.nodeById(((Integer) lookupNode.orderKeys.elementAt(i2)).intValue()).path.substring(0,path.length())
        .compareTo(path)==0)
       found = true;
     }
     if (!found)
      node = node.leftChild;
    }
    if (found) {
     // The join is placed above a unique parent, then climbs further while the parent's right
     // child has a source that is not of kind 6.
     if (node.parent != null && node.parent.unique)
      node = node.parent;
     while (node.parent != null && node.parent.rightChild.source != null && node.parent.rightChild.source.kind != 6)
      node = node.parent;
     PlanNode joinNode = pc.newNode();
     combineNodes(pc,node,lookupNode,joinNode);
     // joinNode takes node's place as its parent's left child, or becomes the root.
     if (node.parent != null) {
      joinNode.parent = node.parent;
      node.parent.leftChild = joinNode;
     } else {
      pc.rootNode = joinNode;
     }
     joinNode.rightChild = lookupNode;
     joinNode.leftChild = node;
     joinNode.leftChild.parent = joinNode;
     joinNode.rightChild.parent = joinNode;
     joinNode.level = 1;
     // Paths are recomputed after each splice so the next lookup source sees the new shape.
     pc.updatePaths();
    } else if (node == null) {
     // A spine walked to its end without a match raises SqlException.
     throw new SqlException(Messages.unattachedSourceMessage,0,Messages.unattachedSourceState);
    }
   }
  }
  pc.updatePaths();
  // Conditions are placed only once the tree is final, because placement depends on paths.
  assignConditions(pc);
  propagateColumns(pc);
  return pc;
 }

 /**
  * Attaches each condition by path: one without child ids goes to the first distinct node or leaf
  * on the left spine, an unchecked one to the common prefix of its nodes' paths; checked
  * conditions with child ids are not placed here.
  */
 private void assignConditions(ParseContext pc) throws SqlException {
  for (int i = 0;i<pc.conditions.size();i++) {
   ConditionNode condition = (ConditionNode) pc.conditions.elementAt(i);
   if (condition.children.size()==0) {
    PlanNode node;
    for (node = pc.rootNode;node.leftChild!=null && !node.distinct;node = node.leftChild) {}
    attachCondition(pc,node.path,condition);
   } else if (!condition.checked) {
    int shortest = -1;
    Vector paths = new Vector();
    for (int i2 = 0;i2<condition.children.size();i2++) {
     PlanNode node = pc.nodeById((Integer) condition.children.elementAt(i2));
     if (node.path.length()<shortest || shortest==-1)
      shortest = node.path.length();
     paths.add(node.path);
    }
    if (paths.size()==1) {
     attachCondition(pc,(String) paths.firstElement(),condition);
     continue;
    }
    // attach the condition at the longest common path prefix of its nodes
    String prefix = "";
    boolean diverged = false;
    String firstPath = (String) paths.elementAt(0);
    // E.g. paths RLLR and RLR differ at the third character, so the condition goes to RL; paths RL
    // and RLL never differ within the shortest length and raise SqlException.
    for (int i2 = 0;i2<shortest && !diverged;i2++) {
     char ch = firstPath.charAt(i2);
     for (int i3 = 1;i3<paths.size();i3++) {
      if (((String) paths.elementAt(i3)).charAt(i2)!=ch) {
       diverged = true;
       break;
      }
     }
     if (diverged)
      attachCondition(pc,prefix,condition);
     else
      prefix = prefix+ch;
    }
    if (!diverged)
     throw new SqlException(Messages.commonPathMessage,4,Messages.commonPathState);
   }
  }
 }

 /**
  * Follows the path from the root, skipping its first character: L goes left and any other
  * character right, e.g. RLR goes left then right; a path of length 0 or 1 stays at the root.
  */
 private void attachCondition(ParseContext pc,String path,ConditionNode condition) {
  PlanNode node = pc.rootNode;
  for (int i = 1;i<path.length();i++) {
   if (path.charAt(i)=='L')
    node = node.leftChild;
   else
    node = node.rightChild;
  }
  node.tables.addElement(condition);
 }

 /**
  * Leaf columns are pushed up first, then every predicate's column terms, both through
  * addProjection.
  */
 private void propagateColumns(ParseContext pc) throws SqlException {
  collectColumns(pc.rootNode,pc);
  propagateConditionColumns(pc);
 }

 /**
  * Visits every leaf; each column repeated in a leaf's source (same table and name) is listed with
  * its earlier copy and passed to ConditionNode.mergeDuplicates before every column is propagated.
  */
 private void collectColumns(PlanNode node,ParseContext pc) throws SqlException {
  if (node.level==1) {
   collectColumns(node.leftChild,pc);
   collectColumns(node.rightChild,pc);
  } else {
   Vector duplicates = new Vector();
   for (int i = 0;i<node.source.columns.size();i++) {
    ColumnRef column = (ColumnRef) node.source.columns.elementAt(i);
    // Only the first earlier match is recorded, so a column listed three times adds its first copy
    // twice.
    for (int i2 = 0;i2<i;i2++) {
     ColumnRef previous = (ColumnRef) node.source.columns.elementAt(i2);
     if (previous.getTableName().equals(column.getTableName()) && previous.name.equals(column.name)) {
      duplicates.add(previous);
      break;
     }
    }
   }
   if (duplicates.size()>0)
    ConditionNode.mergeDuplicates(pc.conditions,duplicates);
   for (int i = 0;i<node.source.columns.size();i++) {
    propagateColumn(node,(ColumnRef) node.source.columns.elementAt(i),pc);
   }
  }
 }

 /**
  * Walks from the leaf to the root; at each ancestor where an attached condition holds this exact
  * ColumnRef, or a kind 6 right child links it, the column is projected on every node from the
  * last such point up to, not including, that ancestor.
  */
 private void propagateColumn(PlanNode node,ColumnRef column,ParseContext pc) throws SqlException {
  PlanNode from = node;
  PlanNode current = node.parent;
  while (current != null) {
   for (int i = 0;i<current.tables.size();i++) {
    ConditionNode condition = (ConditionNode) current.tables.elementAt(i);
    for (int i2 = 0;i2<condition.nodes.size();i2++) {
     // Distinct ancestors never pull the column; a unique one only when the column comes from its
     // right subtree.
     if ((ColumnRef) condition.nodes.elementAt(i2)==column && !current.distinct
       && (!current.unique || current.rightChild.contains(from))) {
      addColumnRef(from,current,column);
      from = current;
     }
    }
   }
   if (current.rightChild!=null && current.rightChild.level==2 && current.rightChild.source.kind==6) {
    for (int i = 0;i<current.rightChild.source.linkedColumns.size();i++) {
     if ((ColumnRef) current.rightChild.source.linkedColumns.elementAt(i)==column && !current.distinct
       && (!current.unique || current.rightChild.contains(from))) {
      addColumnRef(from,current,column);
      from = current;
     }
    }
   }
   if (current==pc.rootNode)
    return;
   // A node with no parent met before pc.rootNode means the tree is broken and raises
   // SqlException.
   if (current.parent==null)
    throw new SqlException(Messages.brokenTreeMessage,4,Messages.brokenTreeState);
   current = current.parent;
  }
 }

 /**
  * Wraps the column as an opType 4 value whose SQL is table.column, so addProjection can match it
  * by text.
  */
 private void addColumnRef(PlanNode from,PlanNode to,ColumnRef column) {
  ValueDescriptor vd = new ValueDescriptor();
  vd.opType = 4;
  vd.column = column;
  vd.sql = column.getTableName()+"."+column.name;
  vd.valueType = column.valueType;
  addProjection(from,to,vd);
 }

 // adds the value to every node from 'from' up to, but not including, 'to'
 private void addProjection(PlanNode from,PlanNode to,ValueDescriptor vd) {
  PlanNode node = from;
  while (node != to) {
   boolean found = false;
   for (int i = 0;i<node.columns.size();i++) {
    ValueDescriptor existing = (ValueDescriptor) node.columns.elementAt(i);
    // Existing values refresh their SQL text first, so matching uses current text; a value already
    // present is not added again.
    existing.updateText();
    if (existing.sql.compareTo(vd.sql)==0) {
     found = true;
     break;
    }
   }
   if (!found)
    node.columns.addElement(vd);
   // to must be an ancestor of from, or null to include the root.
   node = node.parent;
  }
 }

 /**
  * Each predicate's column terms are projected from their source's leaf up to, but not including,
  * the root.
  */
 private void propagateConditionColumns(ParseContext pc) {
  for (ConditionNode condition : (Vector<ConditionNode>) pc.predicates) {
   collectConditionColumns(condition,pc);
  }
 }

 /**
  * Recurses into both operands and handles the terms held at node type 4 nodes.
  */
 private void collectConditionColumns(ConditionNode condition,ParseContext pc) {
  if (condition.left!=null)
   collectConditionColumns(condition.left,pc);
  if (condition.right!=null)
   collectConditionColumns(condition.right,pc);
  if (condition.nodeType==4)
   collectTermColumns(condition.term,pc);
 }

 private void collectTermColumns(ValueDescriptor vd,ParseContext pc) {
  // Each opType 4 term found in the value needs its source's leaf registered in nodesById under
  // the source id.
  for (ValueDescriptor term : (Vector<ValueDescriptor>) vd.findTerms(vd,4)) {
   addProjection((PlanNode) pc.nodesById.get(new Integer(term.column.source.id)),pc.rootNode,term);
  }
 }

 /**
  * A candidate join for pickLookupJoins: the condition's two sources in their own order, the
  * condition, and its classifyJoin result.
  */
 private class LookupCandidate {
  public SourceRef first;
  public SourceRef second;
  public ConditionNode condition;
  public short kind;
 
  public LookupCandidate(SourceRef first,SourceRef second,ConditionNode condition,short kind) {
   this.first = first;
   this.second = second;
   this.condition = condition;
   this.kind = kind;
  }
 }
}
