/*
 * Builds, for a table's enforced foreign keys, queries that find matching rows. collect gathers
 * the local columns of those keys that are not excluded and adds each enforced key to the caller's
 * collection. Each key can then be passed to fetchViolations, which writes a SELECT joining the
 * two tables on the key's column pairs. It parses and opens that query and returns it paired with
 * the criteria describing the violation.
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class JoinViolationChecker
  extends ConstraintCheck2
{

  private static final String LEFT_ALIAS = "t1";
  private static final String RIGHT_ALIAS = "t2";

  public JoinViolationChecker(TableDescriptor table, Session session) {
    super(table,session);
  }
  @Override
  public Collection collect(Collection excluded, Collection collected) {
    try {
      Collection columns;
      ColumnDef column;
      columns = new HashSet();
      // Only enforced keys count. A HashSet merges a column shared by several keys, and a key is
      // still added to collected when all its columns are excluded.
      Enumeration enumeration = this.table.getReferencingKeys().elements();
      while (enumeration.hasMoreElements()) {
        ForeignKeyDef foreignKey = (ForeignKeyDef)enumeration.nextElement();
        if (!foreignKey.isEnforced()) continue;
        for (Enumeration enumeration2 = foreignKey.getColumnPairs().elements(); enumeration2.hasMoreElements();) {
          TypeLookup pair = (TypeLookup)enumeration2.nextElement();
          // The column is resolved on this table through the pair's secondary type.
          // fetchViolations uses the same pair member for the local side.
          column = this.table.getColumn(pair.getSecondaryType());
          if (excluded.contains(column)) continue;
          columns.add(column);
        }
        collected.add(foreignKey);
      }

      return columns;
    }
    catch(Throwable t) {
      throw t;
    }
  }
  @Override
  public Map fetchViolations(Object item) throws Exception {
    try {
      ForeignKeyDef foreignKey;
      ConstraintInfo constraint;
      ViolationCriteria criteria;
      TableDescriptor referencedTable;
      StringBuffer sql;
      ColumnDef referencedColumn;
      ColumnDef localColumn;
      ColumnDef notNullColumn;
      SqlParser parser;
      QueryStatement statement;
      foreignKey = (ForeignKeyDef)item;
      constraint = foreignKey.getConstraint();
      criteria = new ViolationCriteria();
      criteria.mode = 2;
      criteria.message = constraint.toString();
      referencedTable = constraint.getTable();
      sql = new StringBuffer("SELECT 1 FROM ");
      // The FROM table's name comes from owner, while the local columns of the ON clause are
      // looked up in table.
      sql.append(this.owner.getName()).append(" ").append("t1");
      // the rows that refer to the deleted ones: an inner join (the WHERE keeps only matches)
      sql.append(" JOIN ");
      sql.append(referencedTable.getName()).append(" ").append("t2");
      sql.append(" ON ");
      for (Enumeration enumeration = foreignKey.getColumnPairs().elements(); enumeration.hasMoreElements();) {
        TypeLookup pair = (TypeLookup)enumeration.nextElement();
        referencedColumn = referencedTable.getColumn(pair.getPrimaryType());
        localColumn = this.table.getColumn(pair.getSecondaryType());
        sql.append("t1").append(".").append(localColumn.getName()).append("=");
        sql.append("t2").append(".").append(referencedColumn.getName()).append(" AND ");
      }

      // Each pair appends "t1.a=t2.b AND ", so cutting 4 characters drops the last "AND " and
      // keeps the space before WHERE.
      sql.setLength(sql.length()-4);
      sql.append("WHERE ");
      // The update clause runs after each assignment, appending "t2.c IS NOT NULL AND " for column
      // c. The 5-character cut below then removes the final " AND ".
      for (Iterator iterator = referencedTable.getNotNullColumns().iterator(); iterator.hasNext(); sql.append("t2").append(".").append(notNullColumn.getName()).append(" IS NOT NULL AND ")) {
        notNullColumn = (ColumnDef)iterator.next();
      }

      sql.setLength(sql.length()-5);
      parser = new SqlParser(this.session);
      parser.parse(sql.toString());
      statement = parser.statement;
      // Both table names are recorded on the statement before it is opened.
      statement.addRequestedName(this.table.getName());
      statement.addRequestedName(referencedTable.getName());
      statement.open();
      return Collections.singletonMap(statement,criteria);
    }
    catch(Throwable t) {
      throw t;
    }
  }
}
