/*
 * Records a key constraint for a table in two steps. prepare builds an index over the constraint's
 * columns when the constraint has no index id yet, then inserts a row of type 'P' into
 * xsysconstraints. run then invalidates the table. Both steps reach the table through the
 * AlterTableStatement captured in the constructor.
 */
package com.obletix;

import java.sql.ResultSet;
import java.util.List;

public class ConstraintCreator implements Task {

  private KeyConstraint constraint;
  private AlterTableStatement table;

  public ConstraintCreator(KeyConstraint constraint) {
    this.constraint = constraint;
    table = constraint.getTable();
  }

  /**
   * Creates the backing index when the constraint has none yet and
   * records the constraint in xsysconstraints.
   */
  public void prepare(Session session) throws Exception {
    Table t = table.getTable();
    int         tableId  = t.getTableId();
    int         indexId  = constraint.getIndexId();

    // An index id of -1 means there is no backing index. Column names are resolved to their column
    // ids in the constraint's order, and the id returned by createIndex replaces -1.
    if (indexId == -1) {
      List<String> cols = constraint.getColumnNames();
      OrderByItem[] columns  = new OrderByItem[cols.size()];
      for (int i = 0; i < columns.length; i++) {
        String cname = cols.get(i);
        ColumnDef col = t.getColumn(cname);
        columns[i] = new OrderByItem(col.getColumnId(), cname, null, null);
      }
      indexId = IndexBuilder.createIndex(indexId,
                                         constraint.getName(),
                                         tableId, true,
                                         columns,
                                         t.getSchemaId(), null, null);

    }

    // The next constraint id is one above the current maximum. For example, a maximum of 7 gives
    // 8. On an empty table getInt returns 0 for NULL, so the first id is 1.
    ResultSet rs =
            CatalogRegistry.getInstance().executeQuery("SELECT max(constid) FROM xsysconstraints");

    int constId;
    try {
      rs.next();
      constId = rs.getInt(1) + 1;
    }
    finally {
      // Closing in finally releases the result set even when reading the id throws.
      rs.close();
    }

    // Single quotes in the name are doubled so it stays one SQL literal. String.valueOf turns a
    // null name into the text null.
    String sql =        "INSERT INTO xsysconstraints (constid, tableid, consttype, Idxid, issoft, constname) VALUES" +
                " (" + constId + "," + tableId + "," + "'" + 'P' + "'" +
                "," + indexId + "," +
                0 + "," + "'"
                + String.valueOf(constraint.getName()).replace("'", "''") + "'" + ")";

    CatalogRegistry.getInstance().executeUpdate(sql);

  }

  /**
   * Invalidates the constrained table.
   */
  public void run() throws Exception {
    table.getTable().invalidate();
  }
}
