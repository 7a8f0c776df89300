package com.obletix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds a SELECT statement from collected columns, join tables, conditions and group by columns;
 * buildQuery writes the result into sql.
 */
public class SelectBuilder
{

   // the SQL string
   public String sql;

   // columns that the query returns
   public Vector columns;

   // from clause given as a single string
   private String fromClause;

   // indicates if result columns have distinct
   public boolean distinct = false;

   // column definitions separated by ,
   public String columnList = "";

   public String auxList = "";

   public String tempNames = "";

   // list of all result column names separated by ,
   public String columnNames = "";

   // table or subquery in from clause
   public String baseTable;

   // table names used in the query
   public Vector tableList;

   // list of tables to be joined in the from clause
   public Vector joinTables;

   // list of table aliases
   public Vector joinAliases;

   public Vector joinTypes;

   // nesting level of each join, a deeper level gives an outer join
   public Vector joinLevels;

   // aliases of the tables of a FULL JOIN, whose outer join keeps the rows of both sides
   public Vector fullJoins = new Vector();

   // where clause conditions
   public Vector whereConditions;

   public Vector orderColumns;

   // group by columns
   public Vector groupByColumns;

   // having conditions
   public Vector havingConditions;

   // join conditions
   public Vector joins;

   public boolean enabled = false;

   public int limit = 0;

   public boolean noCache = false;

   public Vector params;

   public boolean cached = false;

   // statement id, used in generated expression names
   public int statementId = 0;

   public String label = "";

   public ValueDescriptor leftOperand;
   public ValueDescriptor rightOperand;

   public boolean readOnly = false;

   public boolean cloned = false;

   public boolean unresolved = false;

   public String alias;

   // name of the table used in the declaration
   public String tableName;

   public QueryBuilder owner;
   public QueryBuilder ownerTarget;

   public String filter = null;

   public final static int TABLE = 1;
   public final static int COLUMN = 2;
   public final static int INLINE = 3;

   public int type = TABLE;

   public Vector pendingParams;

   // skip group by and append later
   public boolean skipGroupBy = false;

   // collection of selected column names
   private Vector selectedNames;

   public String orderBy = null;

   public String comment = null;

   public String defaultName = null;

   public boolean hidden = false;

   public boolean nullable = false;

   public String defaultValue = null;

   // counter for generated expression column names
   public static int expressionCounter = 0;

   // expression to alias map
   private Hashtable expressionMap = new Hashtable();

   public long startTime = -1;
   public long endTime = -1;

   public Vector resultColumns;

   // indicates if serial column was added
   public boolean serialIdAdded = false;

   public Vector indexes;

   public Vector constraints;

   public boolean dirty = false;

   public SelectBuilder()
   {
      columns = new Vector();
      tableList = new Vector();
      joinTables = new Vector();
      joinAliases = new Vector();
      joinTypes = new Vector();
      joinLevels = new Vector();
      pendingParams = new Vector();
      joins = new Vector();
      whereConditions = new Vector();
      orderColumns = new Vector();
      groupByColumns = new Vector();
      havingConditions = new Vector();
      params = new Vector();
      resultColumns = new Vector();
   }

   // returns the sql string
   public String getSql()
   {
      return sql;
   }

   /**
      toDeclaration builds a table declaration from the column list.
   */
   public String toDeclaration()
   {
      String s;
      if(DateTimeSettings.useTempKeyword)
         s = DateTimeSettings.tempCreatePrefix + " " + tableName + " (" + columnList + ") " + DateTimeSettings.tempCreateSuffix;
      else
         s = DateTimeSettings.tableCreatePrefix + " " + tableName + " (" + columnList + ") " + DateTimeSettings.tableCreateSuffix;

      return s;
   }

   /**
      addColumnDefinition adds a column definition.
      @param tok value expression
   */
   public String addColumnDefinition(ValueDescriptor tok, boolean labeled)
   {
      String cname = "";
      // Separators are added before anything else, so the lists stay aligned even when a later
      // step throws.
      if(columnList.length() != 0)
      {
         columnList = columnList + ",";
         columnNames = columnNames + ",";
      }

      tok.describe();

      Column col = new Column(tok.sql);
      col.value = tok.columnName;

      // The name is chosen by the first matching rule: resolved name, label as column name, column
      // reference, label, column name, then a generated name.
      if(tok.isResolved())
         cname = tok.columnName;
      else
      if(labeled && tok.columnName.length() > 0)
      {
         cname = tok.columnName;

         // if exists in schema already then attempt to add as expression
         if(isColumnDefined(cname))
         {
            // Renamed to avoid a clash with an existing display name; the map lets
            // restoreExpressionNames later set the reference's alias to this generated name.
            cname = "EXPRESSION_" + statementId + "_" + ++expressionCounter;
            expressionMap.put(tok.column, cname);
         }
      }
      // column reference: use alias, column name or qualifier
      else
      if(tok.opType == 4)
      {
         if(tok.column.alias.length() > 0)
            cname = tok.column.alias;
         else
         if(tok.column.name.length() > 0)
            cname = tok.column.name;
         else
         {
            cname = tok.column.qualifier;
         }
         // if exists in schema already then attempt to add as expression
         if(isColumnDefined(cname))
         {
            cname = "EXPRESSION_" + statementId + "_" + ++expressionCounter;
            expressionMap.put(tok.column, cname);
         }
      }
      else
      if(labeled && tok.label.length() > 0)
         cname = tok.label;
      else
      if(tok.columnName.length() > 0)
      {
         cname = tok.columnName;

         // if exists in schema already then attempt to add as expression
         if(isColumnDefined(cname))
         {
            cname = "EXPRESSION_" + statementId + "_" + ++expressionCounter;
            expressionMap.put(tok.column, cname);
         }
      }
      else
      {
         // Unlike the other generated names this one has no statement id, for example
         // "EXPRESSION_7" when the counter reaches 7, and it is written back into the expression.
         cname = "EXPRESSION_" + ++expressionCounter;

         tok.columnName = cname;
      }

      // save display name
      Column.assignDisplayName(col, cname);
      columns.addElement(col);

      try
      {
         columnList = columnList + " " + cname + " " + tok.valueType.typeName();
      }
      catch(Exception e)
      {
         String s = Messages.COLUMN_DEF_ERROR + tok.sql;

         // A type lookup failure leaves the separator already appended to columnList and
         // columnNames.
         throw new SqlParseException(s, e, Messages.PARSE_ERROR);
      }
      // columnNames gets the chosen column name, including a generated name when a clash
      // forced one.
      columnNames = columnNames + cname;

      // return column name so that the statement can later be accessed based on string in result set meta data
      return cname;
   }

   public String addColumn(ValueDescriptor tok, boolean labeled)
   {
         return addColumnDefinition(tok, labeled);
   }

   // containsColumn determines if a column name is already present
   public boolean containsColumn(String cname)
   {
      boolean found = false;

      for(int i = 0; i < columns.size(); i++)
      {
         Column column = (Column) columns.elementAt(i);
         if(cname.compareToIgnoreCase(column.columnName) == 0)
         {
            found = true;
            break;
         }
      }

      return found;
   }

   // return value for specified column name
   public String getColumnValue(String colname)
   {
      for(int i = 0; i < columns.size(); i++)
      {
         Column col = (Column) columns.elementAt(i);
         if(colname.compareToIgnoreCase(col.columnName) == 0)
            return col.value;
      }

      return "";
   }

   /**
      isColumnDefined determines if a column is already defined
   */
   public boolean isColumnDefined(String s)
   {
      boolean found = false;

      for(int i = 0; i < columns.size(); i++)
      {
         Column column = (Column) columns.elementAt(i);
         if(s.compareToIgnoreCase(Column.readDisplayName(column)) == 0)
         {
            found = true;
            break;
         }
      }

      return found;
   }

   // determines if query contains a group by column
   public boolean hasGroupByColumn(String colname)
   {
      boolean found = false;

      for(int i = 0; i < groupByColumns.size(); i++)
      {
         Column column = (Column) groupByColumns.elementAt(i);
         if(colname.compareToIgnoreCase(column.columnName) == 0)
         {
            found = true;
            break;
         }
      }

      return found;
   }


   /**
      buildQuery builds the query.
   */
   public void buildQuery(QueryBuilder xqb)
   {
      // nested holds the level of the table being joined; nested2 holds the level of the last
      // table appended, and a deeper level gives a LEFT OUTER JOIN (FULL for a table of fullJoins).
      int nested = 0, nested2 = 0;
      String table1 = "", jsql = "";

      String sqls = "select ";
      if(distinct)
         sqls = sqls + " distinct ";

      for(int i = 0; i < columns.size(); i++)
      {
         if(i > 0)
            sqls = sqls + ",";

         Column c = (Column) columns.elementAt(i);

         // append result column
         sqls = sqls + c.columnName;

         // append column name
         String colname = c.getDisplayName();
         if(colname != null && colname.length() > 0)
            // define an alias
            sqls = sqls + " AS " + colname;
      }

      String fromClause = "";
      if(baseTable != null && baseTable.length() > 0)
      {
         // baseTable is added to tableList on every call, so calling buildQuery twice lists it
         // twice.
         tableList.addElement(baseTable);

         xqb.registerSubquery(baseTable, this);
      }

      fromClause = baseTable;
      if(fromClause == null)
         fromClause = "";

      String join = "";

      Vector on = new Vector();
      // the conditions of an outer join's ON clause
      Vector outerOn = new Vector();

      Vector joinTables2 = new Vector();
      Vector joinAliases2 = new Vector();
      for(int i = 0; i < joins.size(); i++)
      {
         Join j = (Join) joins.elementAt(i);
         on.addElement(j.getOnClause());
         if(j.table != null && j.table.onClause)
            outerOn.addElement(j.getOnClause());
      }

      // Copies are consumed below, while joinTypes and joinLevels are trimmed in place, so they
      // must stay index-aligned with joinTables and joinAliases.
      for(int i = 0; i < joinTables.size(); i++)
      {
         String t2 = (String) joinTables.elementAt(i);
         joinTables2.addElement(t2);

         t2 = (String) joinAliases.elementAt(i);
         joinAliases2.addElement(t2);
      }

      int replaced = 0;
      // Repeats passes until a pass removes no table; a table is deferred while its ON conditions
      // still name tables not yet joined.
      while(joinTables2.size() > 0 && replaced != joinTables2.size())
      {
         // Records the size before the pass; if nothing is removed the loop ends.
         replaced = joinTables2.size();
         for(int i = 0; i < joinTables2.size(); i++)
         {
            String jtable = (String) joinTables2.elementAt(i);

            String aliasTable = (String) joinAliases2.elementAt(i);

            // the first table starts the from clause
            if(fromClause.length() == 0)
            {
               join = join + jtable;
               table1 = jtable;
               // table alias
               if(aliasTable.length() > 0)
               if(aliasTable.compareTo(jtable) != 0)
                  join = join + " " + aliasTable;

               fromClause = join;
               // remove item since it was used
               joinTables2.removeElementAt(i);
               joinAliases2.removeElementAt(i);
               joinTypes.removeElementAt(i);
               joinLevels.removeElementAt(i);
            }
            else
            {
               if(fromClause.length() > 0)
               {
                  // this is a left outer join
                  nested = ((Integer) joinLevels.elementAt(i)).intValue();
                  if(nested > nested2)
                     join = (fullJoins.contains(aliasTable) ? " FULL" : " LEFT") + " OUTER JOIN " + jtable;
                  else
                     join = " INNER JOIN " + jtable;

                  // table alias
                  if(aliasTable.length() > 0)
                  if(aliasTable.compareTo(jtable) != 0)
                     join = join + " " + aliasTable;
               }

               // append on clause
               String join2 = "";

               for(int k = 0; k < on.size(); k++)
               {
                  // if table name shows up in join clause, append join condition
                  String s = (String) on.elementAt(k);
                  // A condition belongs to this table when the table or alias appears as a
                  // qualifier at the start, after a space or after "(". An outer join also
                  // takes its ON clause's condition on the tables before it (preserved side).
                  if(s.indexOf(" " + jtable + ".") > 0 || s.indexOf("(" + jtable + ".") >= 0 ||
                     s.indexOf(jtable + ".") == 0 || s.indexOf(" " + aliasTable + ".") > 0 ||
                     s.indexOf("(" + aliasTable + ".") >= 0 || s.indexOf(aliasTable + ".") == 0 ||
                     nested > nested2 && outerOn.contains(s))
                  {
                     // check if any other table name is in the on clause
                     boolean found = false;
                     for(int k2 = 0; k2 < joinTables2.size(); k2++)
                     {
                        // skip current table
                        String jtable2a = (String) joinTables2.elementAt(k2);

                        // Conditions that also name another pending table or alias (other than the
                        // first table) wait until that table is joined.
                        if(jtable2a.compareTo(jtable) != 0 && jtable2a.compareTo(table1) != 0 &&
                           s.indexOf(jtable2a + ".") >= 0)
                           found = true;

                        String aliasTable2a = (String) joinAliases2.elementAt(k2);

                        if(aliasTable2a.compareTo(aliasTable) != 0 && aliasTable2a.compareTo(table1) != 0 &&
                           s.indexOf(aliasTable2a + ".") >= 0)
                           found = true;
                     }

                     if(found)
                        continue;

                     if(join2.length() == 0)
                        join2 = "ON";
                     else
                        join2 = join2 + " AND";
                     join2 = join2 + " " + s;

                     // consume condition
                     on.removeElementAt(k);
                     // Steps back because the current condition was removed and the next one
                     // shifted into its place.
                     k--;
                  }
               }

               // if no on condition found and other on conditions remain, skip join
               if(join2.length() > 0 || on.size() == 0)
               {
                  if(fromClause.indexOf("JOIN") >= 0)
                     fromClause = fromClause + " " + join + " " + join2;
                  else
                     // append on clause
                     fromClause = fromClause + " " + join + " " + join2;

                  // remove item since it was used
                  joinTables2.removeElementAt(i);
                  joinAliases2.removeElementAt(i);
                  joinTypes.removeElementAt(i);
                  joinLevels.removeElementAt(i);
                  // Steps back because the removal shifted the next table into this index.
                  i--;

                  nested2 = nested;
               }
            }
         }
      }

      // if no on clauses were added
      if(fromClause.indexOf(" ON ") < 0)
      {
         if(DateTimeSettings.useCrossJoin)
            fromClause = fromClause.replaceAll(" INNER ", " CROSS ");
         else
            fromClause = fromClause.replaceAll(" INNER ", ",").replaceAll("JOIN", " ");
      }

      // append tables with no on clause as "cross join"
      join = "";
      // Tables never matched to a condition are appended as cross joins or comma-separated tables.
      for(int i = 0; i < joinTables2.size(); i++)
      {
         String jtable = (String) joinTables2.elementAt(i);
         String aliasTable = (String) joinAliases2.elementAt(i);

         if(fromClause.length() == 0)
         {
            join = join + jtable;
            table1 = jtable;
            // table alias
            if(aliasTable.length() > 0)
            if(aliasTable.compareTo(jtable) != 0)
               join = join + " " + aliasTable;

            fromClause = join;
            joinTables2.removeElementAt(i);
            joinAliases2.removeElementAt(i);
         }
         else
         {
            if(fromClause.length() > 0)
            {
               if(DateTimeSettings.useCrossJoin)
                  join = " CROSS JOIN " + jtable;
               else
                  join = " ," + jtable;

               // table alias
               if(aliasTable.length() > 0)
               if(aliasTable.compareTo(jtable) != 0)
                  join = join + " " + aliasTable;
            }

            fromClause = fromClause + " " + join;
         }
      }

      join = "";

      // add any remaining on clauses
      for(int i = 0; i < on.size(); i++)
      {
         if(join.length() > 0)
            join = join + " AND ";
         join = join + ((String) on.elementAt(i));
      }

      // append where clauses
      for(int i = 0; i < whereConditions.size(); i++)
      {
         if(join.length() > 0)
            join = join + " AND ";
         String condition = ((Condition) whereConditions.elementAt(i)).text;
         join = join + condition;
      }

      // append where clauses
      if(join.length() > 0)
         join = " WHERE " + join;
   
      this.fromClause = (fromClause.length() > 0 ? "FROM " : "") + fromClause + " " + join;

      // append group by columns
      if(!skipGroupBy)
      for(int i = 0; i < groupByColumns.size(); i++)
      {
         if(i == 0)
            this.fromClause = this.fromClause + " group by ";
         else
            this.fromClause = this.fromClause + ", ";

         Column column = (Column) groupByColumns.elementAt(i);
         this.fromClause = this.fromClause + column.columnName;
      }

      // append having conditions
      for(int i = 0; i < havingConditions.size(); i++)
      {
         if(i == 0)
            this.fromClause = this.fromClause + " having ";
         else
            this.fromClause = this.fromClause + " and ";
         String condition = ((Condition) havingConditions.elementAt(i)).text;

         this.fromClause = this.fromClause + condition;
      }

      sql = sqls + " " + this.fromClause;

      // the step where a derived table's rows meet (QueryBuilder.buildLimitView) sorts and limits them
      if(xqb.depth == 1 && (startTime > -1 || endTime > -1))
         sql = sortAndLimit(sql, xqb.selectList, startTime, endTime);
   }

   // the query sorted by the builder's select list, then cut by its limit and offset (-1: none)
   static String sortAndLimit(String sql, String selectList, long limit, long offset)
   {
      if(selectList.length() > 0)
         sql = sql + " order by " + selectList;
      if(limit > -1)
         sql = sql + " LIMIT " + limit;
      if(offset > -1)
         sql = sql + " OFFSET " + offset;
      return sql;
   }

   // returns the from clause for the base query
   public String getFromClause()
   {
      return fromClause;
   }

   // register selected column name 
   public void registerSelected(ValueDescriptor e)
   {
      if(selectedNames == null)
         selectedNames = new Vector();

      String s;
      // column reference
      if(e.opType == 4)
      {
         if(e.column.name != null && e.column.name.length() > 0)
            s = e.column.name;
         else
            s = e.column.qualifier;

         // verify name does not already exist
         if(selectedNames.size() > 0)
         {
            Enumeration e2 = selectedNames.elements();
            while(e2.hasMoreElements())
            {
               String name = (String) e2.nextElement();
               if(name.equals(s))
                  return;
            }
         }
         selectedNames.add(s);
      }
   }

   // returns selected names
   public Vector getSelectedNames()
   {
      return selectedNames;
   }

   // restore expression names
   public void restoreExpressionNames()
   {
      // restore generated expression column names
      Iterator e = expressionMap.keySet().iterator();
      while(e.hasNext())
      {
         ColumnRef c = (ColumnRef) e.next();
         c.alias = (String) expressionMap.get(c);
      }
      expressionMap.clear();
   }

   // add serial column, numbered on the node the row comes from, so each node it is copied to
   // gives it the same serial
   public void addSerialColumn()
   {
      serialIdAdded = true;
      Column column = new Column("row_number() over ()");
      column.setDisplayName("xserialid");
      columns.add(column);
      // Appends with a leading comma, so columnList is assumed to hold at least one column.
      columnList = columnList + ", xserialid serial";
   }

   // add nodeId column
   public void addNodeIdColumn()
   {
      Column column = new Column("XNODEID0");
      column.value = "";

      columns.add(column);
      // Only columnList gets the new column; columnNames is left unchanged.
      columnList = columnList + ", XNODEID0 INT";
   }

   // return column list
   public String buildColumnList()
   {
      // Uses the display name when present, otherwise the column name.
      StringBuffer columnList = new StringBuffer();
      Column column;
      for(int i = 0; i < columns.size(); i++)
      {
         column = (Column) columns.elementAt(i);

         String s = column.getDisplayName();
         if(i > 0)
            columnList.append(",");

         if(s != null && s.length() > 0)
            columnList.append(s);
         else
            columnList.append(column.columnName);
      }

      return columnList.toString();
   }

   public class Condition
   {
      public String text = "";

      public Condition(String s)
      {
         text = s;
      }

      public Condition()
      {
      }
   }

   // inner class used to specify join conditions
   public class Join
   {
      // join table
      public ConditionNode table;
      // on clause part of join statement
      private String onClause = "";

      public Join(ConditionNode table, String s)
      {
         this.table = table;
         this.onClause = s;
      }

      public String getOnClause()
      {
         return onClause;
      }

      public ConditionNode getTable()
      {
         return table;
      }
   }

   // inner class used to define columns
   public class Column
   {
      // column name
      public String columnName;

      // column value
      public String value;

      // position
      public int position = 0;

      // display name
      private String displayName;

      public Column()
      {
      }

      public Column(String colname)
      {
         this.columnName = colname;
      }

      public void setDisplayName(String colname)
      {
         this.displayName = colname;
      }

      public String getDisplayName()
      {
         return displayName;
      }

      /**
       * Static helpers reach the private display name; assign returns the name it stores.
       */
      public static String assignDisplayName(Column c, String name) 
      {
         return c.displayName = name;
      }

      public static String readDisplayName(Column c) 
      {
         return c.displayName;
      }
   }

   // ---------------------------------------------------------------- the step under its readers' names

   /**
    * The step's rows are read on the coordinator (PlanState). No builder sets it: the last entry
    * of a subquery (noCache) is a step on the nodes like any other, whose second part, if it has
    * one, the coordinator runs into its table (PlanNode2.flagged).
    */
   public boolean scrollable = false;
   /** The aliases the step's table is referenced by. */
   public Vector subAliases = new Vector();
   /** The entry that reads an outer join's columns carries its own alias. */
   public boolean hasAlias = false;
   /** How the step joins in: the union mode of a branch, 2 an IN subquery, 3 a pending join. */
   public int mode = 0;
   /** The two sides of an outer join's column comparisons, pairwise. */
   public Vector leftOuterTerms;
   public Vector rightOuterTerms;

   /** Gives the column references renamed to generated names those names. */
   public void completeColumns()
   {
      restoreExpressionNames();
   }
}
