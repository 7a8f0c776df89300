/*
 * A node of a binary plan tree. Leaves carry a SourceRef and take from it the column count,
 * columns, tables, row limit, costs, join type and sort order; inner nodes have no source and link
 * leftChild, rightChild and parent. Searches visit the left subtree before the right. findNode
 * matches table name and alias exactly, findColumn matches table and column names ignoring case,
 * and containsNode and containsSource compare by identity. conditions, subqueries and fields are
 * second names for tables, groupKeys and columns, set in each constructor and in copy.
 */
package com.obletix;

import java.util.Vector;

public class PlanNode {

   /**
    * Values for level; both constructors start a node at STATE_CLOSED, and copy carries the value
    * over.
    */
   public static final int STATE_OPEN = 1;
   public static final int STATE_CLOSED = 2;
   
   public  int level;
   public  boolean distinct = false;

   public SourceRef source;  // NULL means not leaf node.
   public Vector columns;
   public Vector tables;
   public Vector orderKeys;
   public Vector selectList;
   public Vector groupKeys;
   public int rowLimit;
   public int initialLimit;
   public long sourceCost;
   public long estimatedRows;
   public long sortCost;
   public   String path = "";
   public int columnCount;
   public ParseContext context;
   public short joinType = 0;
   public short sortOrder = 0;
   public boolean sorted = false;
   public boolean unique = false;

   public double cost = 1.0;

   public com.obletix.PlanNode rightChild;
   public com.obletix.PlanNode leftChild;

   public  com.obletix.PlanNode parent;

   /**
    * Inner node: fresh empty Vectors, no source and no parent, with the three aliases pointing at
    * the Vectors just made.
    */
   public  PlanNode()
   {
       columns = new Vector();
       tables = new Vector();
       orderKeys = new Vector();
       selectList = new Vector();
       groupKeys = new Vector();
       // These are the same objects as tables, groupKeys and columns, so adding through either
       // name changes both.
       conditions = tables;
       subqueries = groupKeys;
       fields = columns;
       parent = null;
       level = PlanNode.STATE_CLOSED;
   }

  /**
   * Leaf: columns and tables are the source's own Vectors, so changes made through this node reach
   * the SourceRef; the other lists start empty.
   */
  public  PlanNode(SourceRef item)
   {
       source = item;
       columnCount = source.columnCount;
       columns = source.expressions;
       tables = source.tables;
       orderKeys = new Vector();
       selectList = new Vector();
       groupKeys = new Vector();
       conditions = tables;
       subqueries = groupKeys;
       fields = columns;

       parent = null;
       rowLimit = item.rowLimit;
       // initialLimit starts equal to rowLimit and is kept as a separate field.
       initialLimit = rowLimit;
       sourceCost = item.sourceCost;
       estimatedRows = item.estimatedRows;
       joinType = item.joinType;
       sortOrder = item.sortOrder;
      level = PlanNode.STATE_CLOSED;
   }

   /**
    * Shallow copy: the new node shares source, context, groupTerms and every Vector except
    * orderKeys, which gets its own Vector holding the same Integer elements. parent and children
    * are not copied and stay null.
    */
   public PlanNode copy()
   {
        PlanNode t = new PlanNode();
        t.level = level;
        t.distinct = distinct;
        t.source = source;
        t.columns = columns;
        t.tables = tables;
        t.groupKeys = groupKeys;
        t.selectList = selectList;
        t.rowLimit = rowLimit;
        t.initialLimit = initialLimit;
        t.sourceCost = sourceCost;
        t.estimatedRows = estimatedRows;
        t.sortCost = sortCost;
        t.path = path;
        t.columnCount = columnCount;
        t.sorted = sorted;
        // Each order key must be an Integer, or the cast throws ClassCastException.
        for (int i = 0; i < orderKeys.size(); i++)
        {
            Integer intObj = (Integer)(orderKeys.elementAt(i));
            t.orderKeys.add(intObj);
        }
        t.joinType = joinType;
        t.sortOrder = sortOrder;
        t.cost = cost;
        t.unique = unique;
        // The aliases are repointed at the copy's tables, groupKeys and columns, which are this
        // node's shared Vectors.
        t.conditions = t.tables;
        t.subqueries = t.groupKeys;
        t.groupTerms = groupTerms;
        t.fields = t.columns;
        t.outer = outer;
        t.paramDepth = paramDepth;
        t.context = context;
 
        return t;
    }

   /**
    *  Answers whether this plan node or a descendant leaf node
    *  represents the specified tableName and alias.
    */
   public boolean hasMatch(String tableName, String alias)
   {
       if (findNode(tableName, alias) == null)
       {
           return false;
       }
       return true;
   }
 
   /**
    * A leaf answers only for itself, with a case-sensitive match on both table name and alias; an
    * inner node searches the left subtree, then the right. Example: for a join of leaves (EMP, e)
    * and (DEPT, d), a search for (DEPT, d) misses on the left and returns the right leaf.
    */
   public PlanNode findNode(String tableName, String alias)
   {
       PlanNode node = null;

       if (source != null)
       {
           if ((tableName.compareTo(source.getTableName()) == 0) &&
                   (alias.compareTo(source.alias) == 0))
           {
               return this;
           }
           else
           {
               return null;
           }
       }
       else
           if (leftChild != null)
           {
               node = leftChild.findNode(tableName, alias);
           }
       if (node == null)
       {
           if (rightChild != null)
           {
               node = rightChild.findNode(tableName, alias);
           }
           else
           {
               node = null;
           }
       }
       return(node);
   }



   public String describe(String tab)
   {
       return null;
   }


   /**
    *  Checks the tree for node pointer inconsistencies.
    */
   public boolean isConsistent()
   {
       // A node without a left child counts as a leaf. A node with a left child is expected to
       // have a right child too, and both must point back here through parent, all the way down
       // the tree.
       if (leftChild == null)
       {
           return true;
       }

       if (leftChild.parent != this)
       {
           return false;
       }
       if (rightChild.parent != this)
       {
           return false;
       }
       if (!leftChild.isConsistent())
       {
           return false;
       }
       if (!rightChild.isConsistent())
       {
           return false;
       }
       return true;
   }

   /**
    * Identity test: a node with no left child matches only itself, while one with a left child
    * searches left, then right.
    */
   public boolean containsNode(PlanNode node)
   {
       if (this == node)
       {
           return true;
       }
       if( leftChild != null)
       {
           if (leftChild.containsNode(node))
           {
               return true;
           }
           else
           {
               return rightChild.containsNode(node);
           }
       }
       else
       {
           return false;
       }
   }

   public boolean containsSource(SourceRef source)
   {
       if (this.source == source)
       {
           return true;
       }
       if( leftChild != null)
       {
           if (leftChild.containsSource(source))
           {
               return true;
           }
           else
           {
               return rightChild.containsSource(source);
           }
       }
       else
       {
           return false;
       }
   }

   // ---------------------------------------------------------------- the node under its readers' names

   /** The conditions attached here (tables) and the subquery items joined here (groupKeys). */
   public Vector conditions;
   public Vector subqueries;
   /** The GROUP BY terms of the step the node gives, and the values it selects (columns). */
   public Vector groupTerms = new Vector();
   public Vector fields;
   /** The node joins an outer join's preserved side. */
   public boolean outer = false;
   /** How deep the parameters of a correlated subquery are resolved. */
   public int paramDepth;

   /**
    * The contains overloads pick containsNode or containsSource by argument type.
    */
   public boolean contains(PlanNode node)
   {
       return containsNode(node);
   }

   public boolean containsColumn(String tableName, String columnName)
   {
       return findColumn(tableName, columnName) != null;
   }

   /**
    * The first leaf, left before right, whose item is the table tableName and reads the column
    * columnName (or reads no recorded columns), or null.
    */
   public PlanNode findColumn(String tableName, String columnName)
   {
       if (source != null)
       {
           // Leaf: table names compare ignoring case, and a leaf with no table name never matches.
           if (source.getTableName() == null || !tableName.equalsIgnoreCase(source.getTableName()))
               return null;
           // A leaf that records no columns matches any column name. Example: a leaf for EMP with
           // columns ID and NAME answers (emp, name) with itself and (emp, salary) with null.
           if (source.columns.size() == 0)
               return this;
           for (int i = 0; i < source.columns.size(); i++)
           {
               if (((ColumnRef) source.columns.elementAt(i)).name.equalsIgnoreCase(columnName))
                   return this;
           }
           return null;
       }
       // Inner node: left subtree first, and the right only if the left finds nothing; a missing
       // child is skipped.
       PlanNode node = leftChild == null ? null : leftChild.findColumn(tableName, columnName);
       if (node == null && rightChild != null)
           node = rightChild.findColumn(tableName, columnName);
       return node;
   }

   public boolean contains(SourceRef source)
   {
       return containsSource(source);
   }
}
