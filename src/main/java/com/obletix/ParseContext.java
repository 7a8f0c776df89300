/*
 * Holds one query block while it is parsed and planned: its select list, from items, WHERE filter,
 * GROUP BY, HAVING, ORDER BY, union branches, and a tree of PlanNodes indexed by id. Many public
 * Vector fields are second names for the same few lists. linkLists points them at those lists, and
 * every setter that replaces a list calls it again. describe() rebuilds SQL text from the lists
 * and recurses into union branches. buildPlan turns this block into a placeholder source, or a
 * pending entry, in the block on top of an ExpressionStack, and copy() makes a block that shares
 * most lists but gets its own plan nodes.
 */
package com.obletix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ParseContext  implements Describable {
    /**
     * These bits combine into the pairs below: FLAG_TWO_FOUR is 6, FLAG_EIGHT_SIXTEEN 24,
     * FLAG_TWO_EIGHT 10 and FLAG_FOUR_SIXTEEN 20. buildPlan uses the last two as masks and the
     * first as a test.
     */
    public static int FLAG_TWO        = 2;
    public static int FLAG_FOUR       = 4;
    public static int FLAG_EIGHT      = 8;
    public static int FLAG_SIXTEEN    = 16;
    public static int FLAG_TWO_FOUR   = FLAG_FOUR | FLAG_TWO;
    public static int FLAG_EIGHT_SIXTEEN = FLAG_EIGHT | FLAG_SIXTEEN;
    public static int FLAG_TWO_EIGHT  = FLAG_TWO | FLAG_EIGHT;
    public static int FLAG_FOUR_SIXTEEN  = FLAG_FOUR | FLAG_SIXTEEN;
    public SessionContext parser = null;
    private int flags ;
    /**
     * Holds the ClauseResult of the last buildPlan call. getPlan returns it and copy carries it
     * over.
     */
    private ClauseResult planner ;

    /**
     * Maps a subquery's ParseContext to the placeholder standing for it in this block.
     * attachPlaceHolder writes it; getPlaceHolder and getSource read it.
     */
    private Hashtable nodeMap = new Hashtable();
    public boolean expanded  = false;
    private short counter;
    public String alias = "";
    public Vector items;
    public ParseContext parentQuery;
    public boolean hasParent;
    public SourceRef ownerNode;
    
    public ConditionNode filter = null;
    public Vector unionQueries        = new Vector();

    public boolean unionFlag        = false;
    
    public int getFlags() {
      return flags;
    }
    public void setFlags(int newFlags) {
      this.flags = newFlags;
    }

    public void incrementCounter() {
      counter++;
    }
    public short getCounterValue(SourceRef node) {
      return counter;
    }
    public short getCounter(SourceRef node) {
      return counter;
    }
    public Vector getItems() {
      return items;
    }
    public void setItems(Vector newItems) {
      items = newItems;
    }
    public void setExpanded(boolean value) {
      expandedFlag = value;
    }
    public SourceRef getOwnerNode() {
      return ownerNode;
    }
    public void setOwnerNode(SourceRef node) {
      ownerNode = node;
     }

    /**
     * These are the union modes kept in unionMode. describe writes UNION ALL before a branch of
     * mode KIND_C and UNION before any other branch.
     */
    public static final int KIND_A = 0;
    public static final int KIND_B = 1;
    public static final int KIND_C = 2;

    public int unionMode = KIND_A;
    public Vector pendingPlans;
    public Vector nonCorrelatedNodes;
    public Vector planNodes;
    public Vector orderNodes;
    public PlanNode rootNode;
    public PlanNode havingNode;
    public Vector selectList;
    public Vector fromList;
    public boolean distinct              = false;
    public Vector groupList;
    public Vector whereList;
    public Vector groupByList;
    public Vector havingList;
    public Vector orderByList;
    public Vector subList;
    public Vector fromClause;
    public Vector hiddenColumns;
    /**
     * Plan nodes keyed by Integer id, their columnCount. getNodeById and the copy methods read it;
     * newNode and newNodeFor do not add to it.
     */
    public Hashtable nodesById;
    public boolean copied = false;
    /**
     * newNode, newNodeFor and nextId share this counter and pre-increment it, so the first id is
     * 1. copy carries the value on.
     */
    private int idCounter = 0;
    private int placeCounter = 0;
    public Vector tableRefs     = new Vector();
    public Vector functionRefs  = new Vector();
    public Vector joinRefs      = new Vector();
    public Vector subqueryRefs  = new Vector();
    public Vector exprRefs      = new Vector();
    public Vector valueRefs     = new Vector();
    public ParseContext  parentNode;
    /**
     * A value of -1 means no LIMIT, because describe writes the clause only for 0 or more; offset
     * works the same way.
     */
    public int        limit = -1;
    public boolean isValid = false ;
    public boolean expandedFlag = false;
    private boolean leadingKeyOrdered = false;
    private boolean marked = false;
    private long lastRun = (long)-1;
    private long cachedTime = (long)-1;
    private String sqlText = "";

    public ParseContext(SessionContext context) {
      parser = context;
      selectList = new Vector();
      fromList = new Vector();
      groupList = new Vector();
      whereList = new Vector();
      groupByList = new Vector();
      havingList = new Vector();
      orderByList = new Vector();
      orderNodes = new Vector();
      pendingPlans = new Vector();
      nonCorrelatedNodes = new Vector();
      planNodes = new Vector();
      fromClause = new Vector();
      hiddenColumns = new Vector();
      nodesById = new Hashtable();
      items = new Vector();
      // Field initializers have already run, so linkLists overrides any alias they set, such as
      // expandedNodes' own Vector, with the lists just created.
      linkLists();
    }
    public ParseContext copy() {
      // The clause lists, fromClause and the plan-node vectors are shared with this block, not
      // copied, so adding to one block's list shows in the other. unionQueries, the five ref lists
      // and nodeMap start empty in the copy.
      ParseContext result = new ParseContext(parser);
      result.selectList = selectList;
      result.fromList = fromList;
      result.filter = filter;
      result.whereList = whereList;
      result.groupByList = groupByList;
      result.havingList = havingList;
      result.orderByList = orderByList;
      result.distinct = distinct;
      result.copied = copied;
      result.idCounter = idCounter;
      result.placeCounter = placeCounter ;
      result.limit   = limit;
      result.unionMode = unionMode;
      result.pendingPlans = pendingPlans; 
      result.nonCorrelatedNodes = nonCorrelatedNodes;
      result.planNodes  =  planNodes;
      result.orderNodes = orderNodes;
      result.fromClause = fromClause;
      // Leaf nodes (level 2) are copied and registered first. copyNode and copyUncorrelatedNode
      // fetch leaves from result.nodesById instead of copying them, and a missing leaf would come
      // back null and fail when its parent is set.
      for (Enumeration enumeration = nodesById.elements(); enumeration.hasMoreElements();) {
        PlanNode node = (PlanNode)enumeration.nextElement();
        PlanNode nodeCopy;
        if(node.level == 2) {
          nodeCopy = node.copy();
          result.nodesById.put(new Integer(nodeCopy.columnCount), nodeCopy);
        }
     }

      // Next, level-1 nodes marked distinct are copied with their subtrees and registered, so
      // copyUncorrelatedNode can take them by id.
      for (Enumeration enumeration1 = nodesById.elements(); enumeration1.hasMoreElements();) {
         PlanNode joinNode = (PlanNode)enumeration1.nextElement();
         if(joinNode.level == 1  && joinNode.distinct){
          PlanNode joinCopy = copyNode(joinNode,result);
         result.nodesById.put(new Integer(joinCopy.columnCount), joinCopy);
         }
}
   
      // The root tree is copied last. Level-1 nodes not marked distinct are copied here, and every
      // other node comes from the map filled above.
      if(rootNode != null)
      result.rootNode = copyUncorrelatedNode(rootNode,result);
      int index = 0;
      for(index = 0; index < hiddenColumns.size();index++){
        result.hiddenColumns.add((Integer)hiddenColumns.elementAt(index));
      }

      result.parentNode = parentNode;
      result.parentQuery = parentQuery;
      result.items = items;
      result.extraColumns = extraColumns;
      result.flags = flags;
      result.leadingKeyOrdered = leadingKeyOrdered;
      result.planner = planner;
      result.lastRun = lastRun;
      result.cachedTime = cachedTime;
      result.offset = offset;
      result.aggregated = aggregated;
      result.grouped = grouped;
      result.aggregateColumns = aggregateColumns;
      result.joinConditions = joinConditions;
      result.derivedSources = derivedSources;
      // remainingIds, like hiddenColumns, gets its own Vector with the same elements instead of
      // being shared.
      result.remainingIds = new Vector(remainingIds);
      result.maxDepth = maxDepth;
      // Re-points the copy's aliases at the lists just assigned; the constructor had linked them
      // to the fresh lists now replaced.
      result.linkLists();
      return result;
    }
    
    public PlanNode copyNode(PlanNode node, ParseContext target){
      PlanNode nodeCopy;   
       // A level-1 node has two children, both required. The node and its subtree are copied, and
       // each child's parent is re-pointed to the copy. Any other node is taken from target by id,
       // so target must already hold it.
       if (node.level == 1){  
         nodeCopy = node.copy();
         nodeCopy.leftChild = copyNode(node.leftChild,target);
         nodeCopy.leftChild.parent = nodeCopy;
         nodeCopy.rightChild = copyNode(node.rightChild,target);
         nodeCopy.rightChild.parent = nodeCopy;
         
         }
        
      else{
      nodeCopy = target.getNodeById(node.columnCount);
      }
    return nodeCopy;
    }
    public PlanNode copyUncorrelatedNode(PlanNode node, ParseContext target){
      PlanNode nodeCopy;   
       // Works like copyNode, except that a level-1 node marked distinct is also taken from target
       // instead of copied, since copy() registered those beforehand.
       if (node.level == 1 && !node.distinct){  
         nodeCopy = node.copy();
         nodeCopy.leftChild = copyUncorrelatedNode(node.leftChild,target);
         nodeCopy.leftChild.parent = nodeCopy;
         nodeCopy.rightChild = copyUncorrelatedNode(node.rightChild,target);
         nodeCopy.rightChild.parent = nodeCopy;
       }
         
      else{
      nodeCopy = target.getNodeById(node.columnCount);
      }
      return nodeCopy;
    }    
    public SourceRef newPlaceHolder() {
      SourceRef placeHolder = new SourceRef();
      // Pre-increment numbers placeholders 1, 2, 3 and so on, separately from node ids. Adding the
      // placeholder to fromClause makes describe list it among the from items.
      placeHolder.index = ++placeCounter;
      fromClause.add(placeHolder);
      return placeHolder;
    }
    public PlanNode newNode() {
      PlanNode node = new PlanNode();
      node.context = this;
      node.columnCount = ++idCounter;
      node.level = 1;
      return node;
    }
    public PlanNode newNodeFor(SourceRef item) {
      PlanNode node = new PlanNode(item);
      node.context = this;
      node.columnCount = ++idCounter;
      // The source gets the node's id in both id and columnCount, so a source and its leaf share
      // one number. For example, with idCounter at 2, all three become 3.
      item.id = item.columnCount = node.columnCount;
      node.level = 2;
      return node;
    }
    @Override
    public String toString() {
      if(rootNode == null) {
        return super.toString();
      }
      refreshLabels();
      return formatNode(rootNode,"L");
    }
    private String formatNode(PlanNode node, String label) {
     return null;
    }
    public void refreshLabels() {
        assignLabels(rootNode,"L");
    }
    private void assignLabels(PlanNode node, String label) {

       // Each node's path is its parent's path plus R for a right child or L for a left one. The
       // root is L, its right child LR, and that child's left child LRL.
       node.path = label;

       if(node.rightChild != null) {
           assignLabels(node.rightChild,label+"R");
       }
       if(node.leftChild != null) {
            assignLabels(node.leftChild,label+"L");
       }

    }
    public ConditionNode getFilter(){
      if (filter != null){
        return filter;
      }
      else{
        return null;
      }
      
    }
    public void setFilter (ConditionNode condition)
    {
      filter = condition;
    }        
    public int nextId() {
      return ++idCounter;
    }
    public PlanNode getNodeById(int id) {
      PlanNode node = null;

       node = (PlanNode) nodesById.get(new Integer(id));
      return node;
   }
    public void setLastRun(long time) {
      lastRun = time;
    }
    
    public long getLastRun() {
      return lastRun;
    }
    public void setCachedTime(long time) {
      cachedTime = time;
    }
    
    public long getCachedTime() {
      return cachedTime;
    }
    public String describe() {
      // The text is rebuilt from scratch on each call and kept in sqlText as well as returned.
      sqlText = "";
      sqlText = " Select " ;
      if (distinct )
        sqlText = sqlText + " distinct ";
        
      sqlText = sqlText + selectItems(selectList);
      if (!fromClause.isEmpty())
        sqlText = sqlText + " From  ";
      // an item after the first comes with its join's keyword and ON condition (FromListVisitor),
      // or a comma where it has neither; an item of no text is left out, as joinNames leaves it
      String from = "";
      for (Enumeration items = fromClause.elements(); items.hasMoreElements();) {
        SourceRef item = (SourceRef) items.nextElement();
        String text = item.describe();
        if (text == null || text.equals(""))
          continue;
        // For example, from items t1 and t2, where t2 has joinChoice 1 and one ON condition c,
        // give "t1 LEFT JOIN t2 ON c"; with joinChoice 0 and no condition they give "t1, t2".
        // joinChoice must lie in 0 to 4, the indexes of the keyword array.
        if (!from.equals(""))
          from = from + (item.joinChoice == 0 && item.joins.isEmpty() ? ", "
              : new String[] {" JOIN ", " LEFT JOIN ", " RIGHT JOIN ", " FULL JOIN ", " CROSS JOIN "}[item.joinChoice]);
        from = from + text;
        if (!item.joins.isEmpty()) {
          ((ConditionNode) item.joins.elementAt(0)).refreshSql();
          // Only the first element of item.joins is written as the ON clause; the same holds for
          // the first HAVING condition below.
          from = from + " ON " + ((ConditionNode) item.joins.elementAt(0)).sqlText;
        }
      }
      sqlText = sqlText + from;
      if (getFilter() != null){
        sqlText = sqlText + " Where ";
        getFilter().refreshSql();
        sqlText = sqlText + getFilter().sqlText;
      }
      if(groupByList.size()> 0) {
        sqlText = sqlText + " Group by " ;
        sqlText = sqlText + joinNames(groupByList) + " ";
      }      
      if (havingList.size() > 0) {
        sqlText = sqlText + " having";
        ConditionNode having = (ConditionNode)havingList.elementAt(0);
        having.refreshSql();
        sqlText = sqlText + " " + having.sqlText;
      }
      // Each branch's own describe() runs recursively and also sets that branch's sqlText. This
      // block's ORDER BY, LIMIT and OFFSET come after all branches.
      if(unionQueries != null){
        Enumeration unions = unionQueries.elements();
          while(unions.hasMoreElements()){
            ParseContext union= (ParseContext)unions.nextElement();
            if(union.unionMode == KIND_C){
              sqlText = sqlText + " UNION ALL";
            }
            else {
              sqlText = sqlText + " UNION ";
            }
             sqlText = sqlText + union.describe();
         }
      }
      if (orderByList.size() > 0) {
        sqlText = sqlText + " order by ";
        sqlText = sqlText + joinNames(orderByList);
      }
      if (limit >= 0)
        sqlText = sqlText + " limit " + limit;
      if (offset >= 0)
        sqlText = sqlText + " offset " + offset;
      return sqlText;
    }
    private String joinNames(Vector list) {
      Enumeration enumeration = list.elements();
      boolean first = true;
      String text = "";
      while (enumeration.hasMoreElements()) {
        Describable item;
        item = (Describable)enumeration.nextElement();
        // The first item's text is taken as it is. A later item is skipped when its text is null
        // or empty, so a blank item adds no stray comma.
        if (first) {
          text += item.describe();
          first = false;
        }
        else if (item.describe() != null && !item.describe().equals("")){
          text += ", " + item.describe();
        }
      }

      return text;
   }
    private String selectItems(Vector list) {
      Enumeration enumeration = list.elements();
      boolean first = true;
      String text = "";
      while (enumeration.hasMoreElements()) {
        Describable item;
        // Every item must be a ValueDescriptor with a non-null columnName. A non-empty name
        // appends " as name", for example "a as x".
        item = (Describable)enumeration.nextElement();
        if (first) {
          text += item.describe();
          if (((ValueDescriptor)item).columnName.length() > 0)
                    text += " as " + ((ValueDescriptor)item).columnName;
          first = false;
        }
        else if (item.describe() != null && !item.describe().equals(""))  {
          text += ", " + item.describe();
           if (((ValueDescriptor)item).columnName.length() > 0)
                    text += " as " + ((ValueDescriptor)item).columnName;
         }
      }

      return text;
   }
   public int countItems(){
     // Adds the sizes of the five ref lists. isCorrelated and buildPlan treat any count above zero
     // as a correlated block.
     return valueRefs.size() + subqueryRefs.size() + tableRefs.size()+functionRefs.size()+
        joinRefs.size();
   }
   public ClauseResult buildPlan(ValueDescriptor e, ExpressionStack stack) {
      ClauseResult plan;
      // The block on top of the stack receives the placeholder or the pending entry, and this
      // block becomes its derived query.
      ParseContext  current = stack.peek();
      // The mask keeps the bits for the block's case: an uncorrelated block keeps 4 and 16, a
      // correlated one keeps 2 and 8. For example, SCALAR_MODE's 6 becomes 4 or 2, and LIST_MODE's
      // 24 becomes 16 or 8.
      if (countItems() == 0) {
        this.setFlags(flags & FLAG_FOUR_SIXTEEN);
      }
      else{
        this.setFlags(flags & FLAG_TWO_EIGHT);
      }
      // A correlated block always gets a placeholder plan. An uncorrelated one gets a
      // non-correlated placeholder when e.querySpec has neither bit 2 nor bit 4; otherwise it is
      // only registered as pending on the top block.
      if ((e.querySpec.getFlags()& FLAG_TWO_FOUR) == 0){
        if(countItems() > 0)
          plan = buildPlaceHolderPlan(current,e);
        else{
          plan = buildNonCorrelatedPlan(current,e);
        }
      }
      else {
       if(countItems() == 0){
         plan = registerPlan(stack,e);
       }
       else plan = buildPlaceHolderPlan(current, e);
      }
      planner = plan;
       return plan;
   }
   private ClauseResult buildPlaceHolderPlan(ParseContext target, ValueDescriptor e) {
      ClauseResult result = new ClauseResult();
      Vector entries = new Vector();
      joinRefs.elements();

      // The placeholder is numbered by the target block and joins that block's from items.
      SourceRef placeHolder = target.newPlaceHolder();
      placeHolder.kind = 6;
      placeHolder.derivedQuery = this;
      placeHolder.setName("PlaceHolder");
      placeHolder.alias = "PlaceHolder";
      // The placeholder collects every column in joinRefs, and each column's source once, since
      // contains() stops repeats.
      for (Enumeration enumeration1 = joinRefs.elements(); enumeration1.hasMoreElements();) {
        ValueDescriptor join = (ValueDescriptor)enumeration1.nextElement();
        placeHolder.columns.add(join.column);
        if(!placeHolder.sources.contains(join.column.source))
        placeHolder.sources.add(join.column.source);
      }

      e.setTable(placeHolder);
      entries.addAll(joinRefs);

      ValueDescriptor exists= new ValueDescriptor();
	if (System.getProperty("TrackSQLExpression") != null && System.getProperty("TrackSQLExpression").equals("1")){
  	Enumeration fromItems = fromList.elements();
  	while(fromItems.hasMoreElements()){
    	ValueDescriptor fromExpression = (ValueDescriptor)fromItems.nextElement();
  	}
	}
      exists.opType = 64;
      exists.querySpec = this;
      exists.describe();
      placeHolder.condition = exists;

      // Listing it in target.planNodes (also reachable as lookupSources and expandedNodes) and
      // mapping it in target's nodeMap lets getPlaceHolder(this) on the target find it.
      target.planNodes.add(placeHolder);
       placeHolder.derivedQuery = this;
      placeHolder.condition = e;
      target.attachPlaceHolder(this,placeHolder);
      result.owner = placeHolder;
      // The result columns are local copies of this block's select-list columns bound to the
      // placeholder, and entries keep the joinRefs.
      Vector placeHolderColumns = collectPlaceHolders(selectList,placeHolder);
      result.columns.addAll(placeHolderColumns);
      result.entries = entries;

      return result;
    }
   private ClauseResult buildNonCorrelatedPlan( ParseContext target, ValueDescriptor e){
      // Follows the same steps for an uncorrelated block: the placeholder has kind 5, is listed in
      // target.nonCorrelatedNodes (alias joinSources) and holds e as its expression. No entries
      // are set.
      SourceRef placeHolder = target.newPlaceHolder();
      target.attachPlaceHolder(this,placeHolder);
      placeHolder.setName("SubQueryTreeNonCorrelatedPlaceHolder");
      placeHolder.alias = "SubQueryTreeNonCorrelatedPlaceHolder";
      placeHolder.kind = 5;
      placeHolder.derivedQuery = this;
      placeHolder.expression = e;
      target.nonCorrelatedNodes.add(placeHolder);
      e.setTable(placeHolder);
      ClauseResult result = new ClauseResult();
      result.owner = placeHolder;
      Vector  placeHolderColumns = collectPlaceHolders(selectList,placeHolder);
      result.columns.addAll(placeHolderColumns);
      return result;
    }
   private ClauseResult registerPlan(ExpressionStack stack, ValueDescriptor e) {
      ClauseResult result = new ClauseResult();
      // Adds e at most once to the top block's pendingPlans, which is also its expressions and
      // termSubqueries. The returned result has nothing set.
      if (!stack.peek().pendingPlans.contains(e))   {
        stack.peek().pendingPlans.add(e);
      }
      return result;
    }
   // Builds local column references on the place holder for every column the expressions use.
   private Vector collectPlaceHolders(Vector expressions, SourceRef placeHolder) {
             Vector collected = new Vector();
             Enumeration enumeration = expressions.elements();
             while (enumeration.hasMoreElements()) {
               ValueDescriptor expression;
               expression = (ValueDescriptor)enumeration.nextElement();
                // An opType 4 expression carries a column. It becomes a new column expression with
                // the same name, alias, table and type, bound to the placeholder and marked
                // LOCAL_KIND. It links back to the outer expression and keeps that expression's
                // text as its sql.
                if(expression.opType == 4) {
                 String columnAlias ;
                 ValueDescriptor local;
                 columnAlias = expression.column.getAlias();
                 local = ValueDescriptor.newColumn(expression.column.name,columnAlias,columnAlias,expression.column.name,null);
                 local.column.source = placeHolder;
                 local.resolution = ValueDescriptor.LOCAL_KIND;
                 local.outerExpression = expression;
                 local.sql = expression.describe();
                 local.column.table = expression.column.table;
                 local.valueType = expression.valueType;
                 local.setScope(this);
                 collected.add(local);
                }
              else if(expression.opType == 32){
                collected.addAll(collectPlaceHolders(expression.operands,placeHolder));
              }
             else if(expression.opType == 16)  {
                collected.addAll(collectPlaceHolders(expression.collectMatching(expression,4),placeHolder));
                }
              else if(expression.opType == 2 || expression.opType == 64 ||
                      expression.opType == 128 )  {

                }

                 else if(expression.opType == 256)  {
                collected.addAll(collectPlaceHolders(expression.collectMatching(expression,4),placeHolder));
              }

             else if(expression.opType == 512)  {
              }
          }
         return collected;
       }


   public SourceRef getParentNode(){


     return ownerNode;
   }
   public void attachPlaceHolder(ParseContext query, SourceRef placeHolder) {
     // A null placeholder is refused. A second call for the same query replaces the earlier
     // mapping.
     if(placeHolder == null) {
       throw new SqlParseException("Place Holder Node cannot be Null");
     }
     nodeMap.put(query,placeHolder);
   }
   public SourceRef getPlaceHolder(ParseContext query) {
     return (SourceRef)nodeMap.get(query);
   }
   public long totalSize() {
     return sumSizes(rootNode);
   }

   private long sumSizes(PlanNode node) {
     // Sums sourceCost over the subtree in post-order; for example, a root of cost 5 with leaves
     // of cost 2 and 3 gives 10. node must not be null, which getCost checks for the root.
     long total = 0;

    if(node.leftChild != null) {
      total += sumSizes(node.leftChild);
    }
    if(node.rightChild != null) {
      total += sumSizes(node.rightChild);
    }
    return total + node.sourceCost;
   }
   public long rootSize() {
     if(rootNode == null) {
       throw new SqlParseException("Root Node Of a Query Tree Cannot be NULL");
     }
     else {
       return rootNode.sourceCost;
     }
   }
   public void analyzeLeadingColumn(DatabaseSession s) {
     // The flag is reset first, so a block without GROUP BY, or whose first GROUP BY term is not a
     // column (opType 4), reports not ordered.
     leadingKeyOrdered = false;
     if(groupByList.size() > 0) {
     
     
       ValueDescriptor first = (ValueDescriptor)groupByList.elementAt(0);
     if(first.opType  != 4) {
       return;
     }
       PlanNode match ;
       
       // With a right child, the column is searched only in the right subtree; otherwise the whole
       // tree is searched from the root. rootNode must be set.
       if(rootNode.rightChild == null) {
          match = rootNode.findNode(first.column.getQualifier(),first.column.getAlias());
       }
       else {
         match = rootNode.rightChild.findNode(first.column.getQualifier(),first.column.getAlias());
       }
       if(match != null) {
         TableDescriptor r = s.getTable(first.column.getQualifier());
         // The block is ordered only when the qualifier's table has type 3 and its leading key's
         // name equals the column's, ignoring case. s.getTable must find that table.
         if (r.getType() == 3 && r.getLeadingKeyName().compareToIgnoreCase(first.column.name) == 0) {
         leadingKeyOrdered = true;
         }
       }
     }
   }
   public boolean isKeyOrdered() {
     return leadingKeyOrdered;
   }
   public boolean canUseIndex(DatabaseSession s) {
     // Only a plan of one source (no right child) whose source has kind 2, on a table that has an
     // index, qualifies.
     if(rootNode.rightChild != null) return false;


     SourceRef source = rootNode.source;


     if(source.kind != 2) return false;


     TableDescriptor r = s.getTable(source.getTableName());


     if(!r.hasIndex()) return false;
     return true;
   }
   public boolean canUseIndexOnly(DatabaseSession s) {
     if(rootNode.rightChild != null) return false;
     SourceRef source = rootNode.source;


     if(source.kind != 2) return false;


     TableDescriptor r = s.getTable(source.getTableName());


     // Uses the same single-source, kind-2 test. It returns false only when the table reports no
     // index and its index list does not have exactly one entry.
     if(!r.hasIndex() && r.getIndexes().size() != 1) return false;
     return true;
   }
   public ClauseResult getPlan() {
     return planner;
    }
   public boolean isMarked() {
     return marked;
   }
   public void setMarked(boolean value) {
     marked = value ;
   }
    /** Checks the select list of this query and of its union members against the given list:
    * both must have the same number of columns and each pair of types must be compatible
    * according to SqlExpression.areTypesCompatible().
    * @param expected the select list to compare with
    * @exception SqlParseException thrown if the counts differ or two types cannot be matched
    */
  public void validateUnion(Vector expected){
   // Branches are checked first, each against this block's select list and recursively against its
   // own branches. This block's list is then checked against expected.
   if (unionFlag){
    for (int i =0; i<unionQueries.size(); i++){
      ParseContext union= (ParseContext)unionQueries.get(i);
      union.validateUnion(selectList);
    }
   }
    // A null expected list, a null select list, or a size mismatch all raise the column-count
    // error.
    if (expected != null && selectList != null && expected.size() == selectList.size()){
      int i = 0;
      for (i=0; i < expected.size(); i++){
        if (!ValueDescriptor.areTypesCompatible((ValueDescriptor)expected.get(i), (ValueDescriptor)selectList.get(i)) ){
          throw new SqlParseException("UNION types "+ ((ValueDescriptor)expected.get(i)).valueType.describeType() +
                                         " and " + ((ValueDescriptor)selectList.get(i)).valueType.describeType() +
                                         " cannot be matched. ");
        }
      }
    }
    else  throw new SqlParseException("each UNION query must have the same number of columns.");
  }

    /**
     * Below the root the branches' rows meet in tables: the union's step, typed by the first
     * branch's terms, takes a type that holds every branch's values (TypedValue.widen; a whole
     * number constant, typed DOUBLE, fits any number), and a NULL of a later branch the type of
     * the branches before it in its step.
     */
    public void widenUnion() {
      // Runs over this block's terms. A branch shorter than this block is passed over for the
      // columns it lacks.
      for (int j = 0; j < selectTerms.size(); j++) {
        ValueDescriptor term = (ValueDescriptor) selectTerms.elementAt(j);
        for (int i = 0; i < unions.size() && j < ((ParseContext) unions.elementAt(i)).selectTerms.size(); i++) {
          ValueDescriptor other = (ValueDescriptor) ((ParseContext) unions.elementAt(i)).selectTerms.elementAt(j);
          // An all-digit literal such as "3" does not widen the type, so INTEGER followed by "3"
          // stays INTEGER. "-1" and "1.5" fail the pattern and widen it like any other term.
          if (other.opType != ValueDescriptor.LITERAL_OP || other.literalValue == null || !other.literalValue.matches("[0-9]+"))
            term.valueType = term.valueType.widen(other.valueType);
          // A NULL-typed branch term takes the type widened so far, from this block and the
          // branches before it.
          if (other.valueType.sqlType == java.sql.Types.NULL)
            other.valueType = term.valueType;
        }
      }
    }

    // ---------------------------------------------------------------- the block under its readers' names

    /** Modes of a subquery block (setMode): a scalar value or a list of rows (IN, EXISTS, ANY). */
    public static final int SCALAR_MODE = FLAG_TWO_FOUR;
    /**
     * LIST_MODE and EXISTS_MODE are both 24, and SCALAR_MODE and MODE_ONE are both 6, so setMode
     * sets identical flags for each pair.
     */
    public static final int LIST_MODE = FLAG_EIGHT_SIXTEEN;
    public static final int EXISTS_MODE = FLAG_EIGHT_SIXTEEN;
    public static final int MODE_ONE = SCALAR_MODE;
    public static final int MODE_TWO = LIST_MODE;
    /** An expression subquery is bound as a scalar one. */
    public static final int PHASE_BOUND = SCALAR_MODE;
    /**
     * No block keeps a bit for it: a subquery's conditions stay in its own block, where their
     * columns are bound (an outer block taking them would rebind the subquery's own columns).
     */
    public static final int FLAG_HAS_CONDITIONS = 0;
    /** Bits a non-correlated subquery keeps: it is computed on its own. */
    public static final int FLAG_INLINE = FLAG_FOUR_SIXTEEN;
    /**
     * EXCLUDE_RESULTS has the same value as FLAG_INLINE, 20.
     */
    public static final int EXCLUDE_RESULTS = FLAG_FOUR_SIXTEEN;
    /** Select every column of the step's table. */
    public static final int ALL_COLUMNS = 32;

    /** The select list, the from items, the clauses and the union branches under other names. */
    public Vector selectTerms, selectItems, selectExprs, columns;
    /**
     * These are aliases set by linkLists. Assigning a new Vector to one of these fields directly
     * leaves the others on the old list; the setters instead replace the base list and re-link.
     */
    public Vector fromItems, tables, sources, sourceTables;
    public Vector orderBy;
    public Vector having, havingConditions, havingParts;
    public Vector groupBy;
    /** Columns of the GROUP BY bound in an enclosing block. */
    public Vector groupByItems = new Vector();
    public Vector unions, subBlocks, subqueries, children;
    /** The conditions that span several sources (the single-source ones go to their source). */
    public Vector conditions, residualConditions, pendingConditions, whereParts, predicates;
    /** Deferred scalar subqueries, non-correlated (kind 5) and correlated (kind 6) placeholders. */
    public Vector expressions, joinSources, lookupSources;
    /** ON conditions of the joins of the FROM clause. */
    public Vector joinConditions = new Vector();
    public Vector pendingJoins;
    /** Derived tables of the FROM clause. */
    public Vector derivedSources = new Vector();
    public Vector fromSubqueries;
    /** Subqueries used as terms (the deferred scalar subqueries, pendingPlans). */
    public Vector termSubqueries;
    /** The inner select of a grouped query, built by QueryBuilder. */
    public Vector innerSelect = new Vector();
    public Vector aggregateColumns = new Vector();
    public Vector extraColumns = new Vector();
    /** The columns of enclosing blocks this block reads (its join references). */
    public Vector pendingColumns = joinRefs;
    public Vector pendingNodes = new Vector();
    public Vector allColumns = new Vector();
    public Vector touchedSources = new Vector();
    public Vector sortOrders;
    public boolean ordered;
    /** Ids of the plan nodes not yet joined into the plan being enumerated. */
    public Vector remainingIds = new Vector();
    public int maxDepth;
    /** The select list holds an aggregate. */
    public boolean aggregated;
    /** The block reads some source (set by the analysis). */
    public boolean aggregate;
    public boolean grouped;
    public boolean passthrough;
    public boolean standalone;
    public boolean noSourceTable;
    public boolean subqueryNeeded;
    public boolean resultColumns;
    public boolean mergedChildQuery;
    public boolean complete;
    public long offset = -1;
    public ParseContext outer;
    public ParseContext owner;
    public Object cache;

    /** Points every second name of a list at the list itself. */
    private void linkLists() {
      // This must run again whenever a base list is replaced, or the aliases keep the old list.
      selectTerms = selectItems = selectExprs = columns = selectList;
      // fromList is one of the names, so after this line it is fromClause itself, and the Vector
      // the constructor made for fromList is dropped.
      fromList = fromItems = tables = sources = sourceTables = fromClause;
      orderBy = sortOrders = orderByList;
      having = havingConditions = havingParts = havingList;
      groupBy = groupByList;
      unions = subBlocks = subqueries = children = unionQueries;
      conditions = residualConditions = pendingConditions = whereParts = predicates = whereList;
      expressions = termSubqueries = pendingPlans;
      joinSources = nonCorrelatedNodes;
      // planNodes, where buildPlaceHolderPlan lists correlated placeholders, also answers to
      // lookupSources and expandedNodes. This replaces expandedNodes' initial Vector.
      lookupSources = expandedNodes = planNodes;
      pendingJoins = joinConditions;
      fromSubqueries = derivedSources;
    }

    /** The ORDER BY items (SortOrders). */
    public void setOrderBy(Vector list) {
      orderByList = list;
      // ordered follows the new list's size, so the list must not be null.
      ordered = list.size() > 0;
      linkLists();
    }

    public void setSelectList(Vector list) {
      selectList = list;
      linkLists();
    }

    public void setConditions(Vector list) {
      whereList = list;
      linkLists();
    }

    public void setGroupBy(Vector list) {
      groupByList = list;
      linkLists();
    }

    public void setHavingConditions(Vector list) {
      havingList = list;
      linkLists();
    }

    public void setMode(int mode) {
      // Replaces all flags, as setPhase also does. buildPlan masks them later; for example,
      // SCALAR_MODE's 6 becomes 4 for an uncorrelated block or 2 for a correlated one.
      setFlags(mode);
    }

    public void setPhase(int phase) {
      setFlags(phase);
    }

    public void setSubquery(boolean subquery) {
      hasParent = subquery;
    }

    public ConditionNode getWhere() {
      return getFilter();
    }

    public ConditionNode getWhereClause() {
      return getFilter();
    }

    public ConditionNode getWhereCondition() {
      return getFilter();
    }

    public void setWhere(ConditionNode condition) {
      setFilter(condition);
    }

    public ClauseResult resolveSubquery(ValueDescriptor e, ExpressionStack stack) {
      // resolveSubquery, finish and bindClause all run buildPlan with the same arguments.
      return buildPlan(e, stack);
    }

    public ClauseResult finish(ValueDescriptor e, ExpressionStack stack) {
      return buildPlan(e, stack);
    }

    public ClauseResult bindClause(ValueDescriptor e, ExpressionStack stack) {
      return buildPlan(e, stack);
    }

    public int countSelectItems() {
      return countItems();
    }

    /** True when the block reads columns of an enclosing block. */
    public boolean isCorrelated() {
      return countItems() > 0;
    }

    public PlanNode createNode(SourceRef source) {
      return newNodeFor(source);
    }

    public PlanNode nodeById(int id) {
      return getNodeById(id);
    }

    public PlanNode nodeById(Integer id) {
      return getNodeById(id.intValue());
    }

    public void updatePaths() {
      refreshLabels();
    }

    public long totalCost() {
      return totalSize();
    }

    public long getCost() {
      // Returns 0 without a plan tree, guarding the null root that totalSize cannot take.
      return rootNode == null ? 0 : totalSize();
    }

    /** The rows the block is estimated to return. */
    public long rowCount() {
      return rootNode == null ? 0 : rootNode.estimatedRows;
    }

    /** Forgets what was derived from the block's clauses: its SQL text and cached plan. */
    public void invalidate() {
      sqlText = "";
      cache = null;
    }

    public void setComplete(boolean complete) {
      this.complete = complete;
    }

    /** The block's SQL text, as describe() gives it. */
    public String getSql() {
      return describe();
    }

    /** The from item of this block's select: the source that owns it. */
    /**
     * The placeholder standing in this block for the subquery block given; for an enclosing block,
     * the pseudo table that holds the columns this block reads from it.
     */
    public SourceRef getSource(ParseContext query) {
      SourceRef source = getPlaceHolder(query);
      // A placeholder mapped for the query wins. Otherwise the first from item of kind PSUEDOTABLE
      // is used, and the result is null when neither exists.
      for (int i = 0; source == null && i < fromClause.size(); i++)
        if (((SourceRef) fromClause.elementAt(i)).kind == SourceRef.PSUEDOTABLE)
          source = (SourceRef) fromClause.elementAt(i);
      return source;
    }

    /**
     * The placeholders of the block's correlated subqueries (planNodes, see linkLists): a
     * condition with such a subquery refers to its placeholder too.
     */
    public Vector expandedNodes = new Vector();

    public SourceRef getSourceItem() {
      return getParentNode();
    }

    public void setLimit(long limit) {
      // The cast keeps only the low 32 bits, so a limit above Integer.MAX_VALUE wraps; for
      // example, 2^32 + 5 becomes 5.
      this.limit = (int) limit;
    }

    public void setOffset(long offset) {
      this.offset = offset;
    }

    public long getRowLimit() {
      return limit;
    }

    public long getOffset() {
      return offset;
    }

    /** A new from item of this block, added to it: the table of a DELETE. */
    public SourceRef getRootSource() {
      // newSource numbers the item before addSource appends it, so on an empty block the item gets
      // index 1.
      SourceRef source = newSource();
      addSource(source);
      return source;
    }

    /** The select list's columns, bound to the given from item (its only one), whose step reads them. */
    public Vector collectColumns(SourceRef source) {
      Vector columns = new Vector();
      for (java.util.Iterator it = selectList.iterator(); it.hasNext();) {
        ValueDescriptor item = (ValueDescriptor) it.next();
        // Items without a column are skipped. Each column found is rebound to the source and takes
        // its table name, and its item is added to the source's expressions, so the call changes
        // the select list.
        if (item.column != null) {
          item.column.source = source;
          item.column.setTableName(source.getTableName());
          columns.add(item.column);
          source.expressions.add(item);
        }
      }
      return columns;
    }

    /** The block's join conditions that concern the given from item, its only one: all of them. */
    public Vector collectJoins(SourceRef source) {
      // Returns a new Vector with the same conditions, so the caller can add or remove entries
      // without touching joinConditions.
      return new Vector(joinConditions);
    }

    /** A new from item of this block, numbered after the ones it has. */
    public SourceRef newSource() {
      SourceRef source = new SourceRef();
      // The index is one past the current number of from items, placeholders included. The source
      // is not added here.
      source.index = fromClause.size() + 1;
      return source;
    }

    /** Adds a from item; a derived table is also listed among the derived sources. */
    public void addSource(SourceRef source) {
      // contains() makes re-adding the same source a no-op in either list.
      if (!fromClause.contains(source))
        fromClause.add(source);
      if (source.isDerivedTable() && !derivedSources.contains(source))
        derivedSources.add(source);
    }

    public int countSources() {
      return fromClause.size();
    }

    public Vector getJoinConditions() {
      return joinConditions;
    }

    /** The nodes' aggregates need no second phase only where canAggregateDirectly says so. */
    public boolean isGlobalAggregate() {
      return false;
    }

    /**
     * The nodes can aggregate on their own, with no second phase on the coordinator, when the
     * block reads one table that is on one node, or groups by that table's partition column.
     */
    public boolean canAggregateDirectly(DatabaseSession session) {
      // A table partitioned on id with GROUP BY ID gives true, since names compare ignoring case;
      // without such a term it gives false. An unknown table gives false, and an unpartitioned one
      // gives true unless its type is 3. More than one from item, or one that is not KIND_TABLE,
      // gives false.
      if (fromClause.size() != 1)
        return false;
      SourceRef source = (SourceRef) fromClause.elementAt(0);
      if (source.kind != SourceRef.KIND_TABLE)
        return false;
      TableDescriptor table = session.findTable(source.getTableName());
      if (table == null || table.getPartitionColumn() == null)
        return table != null && table.getTableType() != 3;
      String key = table.getPartitionColumn().getName();
      for (int i = 0; i < groupByList.size(); i++) {
        ValueDescriptor term = (ValueDescriptor) groupByList.elementAt(i);
        if (term.opType == ValueDescriptor.COLUMN_OP && term.column.name.equalsIgnoreCase(key))
          return true;
      }
      return false;
    }

    /** Takes the GROUP BY the analysis collected (aggregateColumns) and sets grouped from the clauses. */
    public void resolve(DatabaseSession session) {
      // groupByList becomes the aggregateColumns Vector itself, not a copy, and the aliases are
      // re-linked.
      setGroupBy(aggregateColumns);
      // aggregated is OR-accumulated, so once true it stays true across calls.
      for (int i = 0; i < selectList.size(); i++)
        aggregated |= ((ValueDescriptor) selectList.elementAt(i)).hasAggregate();
      grouped = aggregated || groupByList.size() > 0;
    }

    /**
     * A union branch takes the column names of the first branch (the list given), where its own
     * items have none.
     */
    public void propagateSelectList(Vector first) {
      // Runs over the shorter of the two lists. Only items whose columnName is null or empty take
      // the first branch's name at the same position.
      for (int i = 0; i < first.size() && i < selectList.size(); i++) {
        ValueDescriptor item = (ValueDescriptor) selectList.elementAt(i);
        ValueDescriptor head = (ValueDescriptor) first.elementAt(i);
        if (item.columnName == null || item.columnName.length() == 0)
          item.columnName = head.columnName;
      }
    }
}
