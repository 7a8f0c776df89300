/*
 * Builds the SQL for adding a foreign key. Visiting a ConstraintDefinition or DropColumnNode
 * lazily creates one ForeignKeyConstraint2 collector, which the node fills and which every getter
 * then reads. prepareStatements checks the privilege, checks that every column exists, requires an
 * index on the referenced columns and picks the cheapest index on the referencing columns. It then
 * queues a CREATE INDEX statement and a foreign-key statement filled in from a template, as
 * needed. execute runs the queued statements, and the methods at the end expose these steps under
 * the interface names.
 */
package com.obletix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ForeignKeyConstraint extends TraversingVisitor implements ResultSetSource, Executable {

  /**
   * Upper bound on generated constraint names; getConstraintName and buildConstraintName both cut
   * names to fit within it.
   */
  private static final int MAX_NAME_LENGTH = 32;
  
  private Session table;
  private AlterTableStatement referencedTable;
  private String constraintName = null;
  /**
   * Created on the first visit and reused by later visits; the getters and prepareStatements all
   * read it, so a visit must come before them.
   */
  private ForeignKeyConstraint2 constraintInfo;

  /**
   * Set inside prepareStatements to the id of the index found on the referenced columns.
   */
  public int indexType;
  /**
   * Id of the cheapest existing index on the referencing columns, or -1 when there is none; -1
   * makes prepareStatements queue a CREATE INDEX statement.
   */
  public int indexId;
  
  /**
   * Null until prepareStatements completes; hasStatements and isActive test exactly this.
   */
  private String[] sqlStatements; 
  
  public ForeignKeyConstraint(AlterTableStatement referencedTable, Session table) {
    this.table = table;
    this.referencedTable = referencedTable;
  }

  @Override
  public Object visit(ConstraintDefinition v, Object o) {
    if (constraintInfo == null) {
      constraintInfo = new ForeignKeyConstraint2(table);
    }
    return v.visit(constraintInfo, o);
  }
  
  @Override
  public Object visit(DropColumnNode v, Object o) {
    if (constraintInfo == null) {
      constraintInfo = new ForeignKeyConstraint2(table);
    }
    return v.visit(constraintInfo, o);
  }

  public AlterTableStatement getReferencedTable() {
    return referencedTable;
  }

  public List getColumns() {
    return constraintInfo.getColumns();
  }

  public String getReferencedName() {
    return constraintInfo.getTableName();
  }
  
  public List getReferencedColumns() {
    return constraintInfo.getRefColumns();
  }

  public String getConstraintName() {
    // Cuts the collector's name down to the first 32 characters; a 40-character name, for example,
    // loses its last 8.
    String name = constraintInfo.buildFkName();
    return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
  }
  
  public int getIndexType() {
    return this.indexType;
  }

  public int getIndexId() {
    return this.indexId;
  }

  /**
   * The result is cached in constraintName, so only the first call computes it and later calls
   * return the same string.
   */
  public String buildConstraintName() {
    if (constraintName == null) {
      // Starts empty, and each referenced column adds a leading underscore: columns a and b give
      // _a_b.
      String fcolNames = "";
      Iterator it = constraintInfo.getRefColumns().iterator();
      while (it.hasNext()) {
        fcolNames += "_" + it.next();
      }
      
      //now create an md5 hash
      try {
        MessageDigest m = MessageDigest.getInstance("MD5");
        if (m != null) {
          StringBuffer hex = new StringBuffer();
          byte[] input = fcolNames.getBytes();
          m.update(input);
          byte[] output = m.digest();
          for (int i = 0; i < output.length; i++) {
            // Keeps only the low four bits of each digest byte, so the 16 MD5 bytes give a
            // 16-character suffix of 0-9 and A-F; byte 0x3C gives 12, which is appended as C.
            int val = output[i] & 0x0f;
            if (val < 10) {
              hex.append(val);
            }
            else {
              hex.append((char)(val - 10 + 'A'));
            }
          }
          fcolNames = hex.toString();
        }
      }
      catch (NoSuchAlgorithmException e) {
        //do nothing
      }
      
      constraintName = "FK_" + referencedTable.getTableName() + "_" + constraintInfo.getTableName();
      // Leaves room for the suffix: prefix FK_orders_customers (19 characters) with a 16-character
      // hash is cut to FK_orders_custom, so the full name is exactly 32 characters.
      if (constraintName.length() > MAX_NAME_LENGTH - fcolNames.length()) {
        constraintName = constraintName.substring(0, MAX_NAME_LENGTH - fcolNames.length());
      }
      constraintName += fcolNames;
    }
    return constraintName;
  }
  
  public boolean hasIndexFor() {
    // Returns the collector's isDifferent check against the altered table's relations and
    // metadata; prepareStatements emits the foreign-key statement only when this is false.
    return constraintInfo.isDifferent(referencedTable.getTable().getRelations(), referencedTable.getTable().getMetaData());
  }
  
  public ColumnSet2 getRelation() {
    // The referenced table becomes the single table of the ColumnSet2, with an empty second list.
    return new ColumnSet2(Collections.singleton(constraintInfo.getRefTable()), Collections.EMPTY_LIST);
  }

  public Collection getColumnNames() {
    return new ArrayList(constraintInfo.getRefTable().getColumnNames());
  }

  /**
   * Constant 1; getCount returns the same value.
   */
  public long getVersion() {
    return 1;
  }

  public boolean hasStatements() {
    return sqlStatements != null;
  }

  public void prepareStatements() throws Exception {
    LinkedList statementCache = new LinkedList();

    TableDescriptor definition = referencedTable.getTable();

    // Runs before any column lookup, so the privilege is checked first.
    definition.checkPrivilege(table.getUser(), (short) 6);

    Iterator colIt = constraintInfo.getColumns().iterator();
    String col;
    while (colIt.hasNext()) {
      col = (String)colIt.next();
      // Every referencing column must exist on the altered table, and every referenced column must
      // exist on the referenced table; the first missing column raises COLUMN_NOT_FOUND naming
      // that column and its table.
      if (definition.getColumn(col) == null) {
        throw new SqlException(Messages.COLUMN_NOT_FOUND + " ( " + col + " , " + definition.getName() + " ) ", 0, Messages.COLUMN_NOT_FOUND_STATE);
      }
    }
    
    colIt = constraintInfo.getRefColumns().iterator();
    while (colIt.hasNext()) {
      col = (String)colIt.next();
      if (constraintInfo.getRefTable().getColumn(col) == null) {
        throw new SqlException(Messages.COLUMN_NOT_FOUND + " ( " + col + " , " + constraintInfo.getTableName() + " ) ", 0, Messages.COLUMN_NOT_FOUND_STATE);
      }
    }

    // An index over the referenced columns is mandatory; a null result or an index id of -1 aborts
    // with MISSING_UNIQUE_INDEX.
    IndexInfo i = constraintInfo.getRefTable().findIndex(constraintInfo.getRefColumns());

    // The assignment inside the condition stores the found index's id in indexType before that id
    // is tested.
    if (i == null || (indexType = i.id) == -1) {
      throw new SqlException(
        Messages.MISSING_UNIQUE_INDEX + "( " + constraintInfo.getTableName() + " ) ", 0, Messages.MISSING_UNIQUE_INDEX_STATE
      );
    }
    else {
      // choose the existing index on the referencing columns with the lowest cost
      {
        IndexInfo best = null;
        // Keeps the first index with the strictly lowest cost, so on a tie the earlier index wins.
        for (Iterator it = definition.getIndexes(constraintInfo.getColumns()).iterator(); it.hasNext(); ) {

          IndexInfo tmp = (IndexInfo)it.next();
          if (best == null || (tmp.getCost() < best.getCost())) best = tmp;
        }
        
        indexId = best == null ? -1 : best.id;
      }

      if (indexId < 0) {

        // With no index on the referencing columns, this queues CREATE INDEX named by
        // buildConstraintName; columns a and b end in ( a, b).
        String createIndexStatement = "CREATE  INDEX " + buildConstraintName() + " ON " + referencedTable.getTableName() + " ( ";

        String cs = null;
        for (Iterator iter = constraintInfo.getColumns().iterator(); iter.hasNext(); ) {
          String name = (String)iter.next();
          // Joins the names with a comma and a space and adds no trailing separator: a, b.
          cs = cs == null ? name : cs + ", " + name;
        }
        
        statementCache.add(createIndexStatement + cs + ")");
      }

      if (!hasIndexFor()) {
        StringBuffer colBuf = new StringBuffer();
        for (Iterator iter = constraintInfo.getColumns().iterator(); iter.hasNext(); ) {
          colBuf.append(iter.next()).append(", ");
        }
        // Removes the trailing comma and space that the loop leaves after the last column.
        colBuf.setLength(colBuf.length() - 2);
        
        StringBuffer revColBuf = new StringBuffer();
        for (Iterator iter = constraintInfo.getRefColumns().iterator(); iter.hasNext(); ) {
          revColBuf.append(iter.next()).append(", ");
        }
        revColBuf.setLength(revColBuf.length() - 2);
        
        // The map goes with FOREIGN_KEY_TEMPLATE to TextUtil.substitute; col_list holds the
        // referencing columns and col_map_list the referenced ones.
        Map params = new HashMap();
        params.put("table", definition.getName());
        params.put("col_map_list", revColBuf.toString());
        params.put("col_list", colBuf.toString());
        params.put("constr_name", getConstraintName());
        params.put("reftable", constraintInfo.getTableName());
        String updateRelation = TextUtil.substitute(DateTimeSettings.FOREIGN_KEY_TEMPLATE, params);
        // When this setting is on, the statement is applied to the altered table at once instead
        // of being queued for execute.
        if (DateTimeSettings.APPLY_FOREIGN_KEYS) {
          referencedTable.apply(updateRelation);
        }
        else {
          statementCache.add(updateRelation);
        }
      }
      
      if (hasIndexFor()) {
      }

      // May hold zero, one or two statements; hasStatements returns true from here on.
      sqlStatements = (String[])statementCache.toArray(new String[statementCache.size()]);
    }
  
  }

  public Object execute(SessionOps delegate) throws Exception {
    // Runs the prepared statements as the altered table's owner, with a ConstraintCallback
    // wrapping this object, so prepareStatements must have run first.
    delegate.executeAll(sqlStatements, referencedTable.getOwner(), new ConstraintCallback(this), table);

    return null;
  }

  public boolean isTransactional() {
    return false;
  }
  

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        // getCount, getRows, isActive and release below each forward to getVersion, getRelation,
        // hasStatements and prepareStatements respectively.
        return getVersion();
    }

    public ColumnSet2 getRows() {
        return getRelation();
    }

    public boolean isActive() {
        return hasStatements();
    }

    public void release() throws Exception {
        // release builds and validates the statements through prepareStatements and throws
        // whatever that method throws.
        prepareStatements();
    }
}
