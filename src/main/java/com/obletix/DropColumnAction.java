/*
 * Drops one column from a table: as a visitor it pulls the column name out of the statement's
 * argument list, prepare validates the drop and builds the SQL, and execute runs that SQL through
 * SessionOps.executeAll with a Callback task for the catalog step. The calls must come in that
 * order, since prepare needs columnName from the visit and execute needs pendingSql from prepare.
 */
package com.obletix;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class DropColumnAction extends TraversingVisitor implements Executable {

  private Session session;
  private AlterTableStatement database;
  private String columnName;
  /**
   * Stays null until prepare completes; execute hands it straight to executeAll.
   */
  private String[] pendingSql = null;

  public DropColumnAction(AlterTableStatement database, Session session) {
    this.session = session;
    this.database = database;
  }

  @Override
  public Object visit(ArgList node, Object arg) {
    Object result = null;
    // The second child is the column name; dispatching to it sets columnName, and the visit itself
    // returns null.
    columnName = (String) ((ColumnName) node.getChild(1)).accept(this, arg);
    return result;
  }

  public AlterTableStatement getDatabase() {
    return database;
  }

  public String getColumnName() {
    return columnName;
  }

  public boolean isPrepared() {
    return pendingSql != null;
  }

  /**
   * Locks the table, then rejects a missing column, a column other objects depend on, the primary
   * key, the only column, a referenced column, or an inherited column. Only after all checks does it
   * build the drop statement.
   */
  public void prepare() throws Exception {
    Vector list = new Vector();
    Table table = database.getTable();
    // The lock is taken before any check reads the table.
    table.lock(session.getUser(), (short) 6);
    ColumnDef column = table.findColumn(columnName);
    if (column == null) {
      throw new SqlParseException(Messages.MSG_COLUMN_NOT_FOUND + " ( " + columnName + " , " + table.getName() + " ) ", 0, Messages.ERROR_COLUMN_NOT_FOUND);
    }
    // check internal dependencies: if this column is used by another object,
    // throw an error
    for (final Enumeration e = database.getSchema().dependencies(); e.hasMoreElements();) {
      if (((Dependency) e.nextElement()).dependsOn(column.getColumnId())) {
        throw new AccessDeniedException("cannot drop table " + table.getName() + " column " + column.getName() + " because other objects depend on it");
      }
    }

    // A primary key column is refused before the single-column and reference checks run.
    if (table.getPrimaryKeyColumns().contains(column)) {
      throw new SqlParseException(Messages.MSG_PRIMARY_KEY_COLUMN + " ( " + columnName + " , " + table.getName() + " ) ", 0, Messages.ERROR_PRIMARY_KEY);
    }

    // Counts only visible columns, so a table with one visible column is refused.
    if (table.getVisibleColumns().size() == 1) {
      throw new SqlParseException(Messages.MSG_CANNOT_DROP_ONLY_COLUMN + " ( " + columnName + " , " + table.getName() + " ) ", 0, Messages.ERROR_ONLY_COLUMN);
    }
    
    if (column.getForeignKeyColumnIds().hasMoreElements()) {
      throw new SqlParseException(Messages.MSG_COLUMN_REFERENCED + " ( " + columnName + " , " + table.getName() + " ) ", 0, Messages.ERROR_COLUMN_REFERENCED);
    }
    
    // A column found by name but owned by another table is treated as inherited.
    if (table != column.getTable()) {
      throw new SqlParseException("Can not drop inherited column");
    }

    {
      HashMap subs = new HashMap();
      subs.put("table", table.getName());
      subs.put("column", columnName);
      String statement = TextUtil.substitute(DateTimeSettings.DROP_COLUMN_SQL, subs);
      // When statements run immediately they are appended to the ALTER statement's actions and
      // list stays empty, so pendingSql becomes a zero-length array and executeAll runs no drop
      // SQL of its own.
      if (DateTimeSettings.EXECUTE_IMMEDIATELY) {
        database.appendAction(statement);
      } else {
        list.add(statement);
      }
    }
    // convert statements to a string array
    pendingSql = (String[]) list.toArray(new String[list.size()]);
  }

  public Object execute(SessionOps ops) throws Exception {
    // The column names of the ALTER statement serve as the node collection; executeAll resyncs
    // when no transaction is open, runs each statement, then commits through the Callback.
    ops.executeAll(pendingSql, database.getColumnNames(), new Callback(this), session);

    return null;
  }

  @Override
  public Object visit(ColumnName node, Object arg) {
    String result = null;
    // 0: plain token, 1: token wrapped in a literal node
    switch (node.operand.kind) {
      case 0:
        result = ((Token) node.operand.value).image;
        break;
      case 1:
        result = ((Token) ((LiteralNode) node.operand.value).child.inner).image;
        break;
    }
    return result;
  }

    // ---------------------------------------- the names of its interfaces

    public boolean isActive() {
        return isPrepared();
    }

    public void release() throws Exception {
        prepare();
    }
}
