/*
 * Holds one row to insert: the table looked up by name in the session's catalog, and a map from
 * each listed column to its value in the order given. ValueDescriptors with opType 32 and
 * functionCode 106 are refreshed and have their value type resolved before they are stored.
 * getValue and resolveName later describe a column's value as text, converting date, time and
 * timestamp values first.
 */
package com.obletix;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;

public class InsertRow {
   private Session session;
   private String alias = null;
   private Table table;

   private LinkedHashMap values = new LinkedHashMap();

   public Table getTable() {
      return table;
   }

   public InsertRow(String tableName, List columnName, List valueExpr,
                    Session session) {
      this.session = session;
      this.table = session.getCatalog().getTable(identity(tableName));
      // The column and value lists must be the same length; a mismatch throws before any value is
      // stored.
      if (columnName.size() != valueExpr.size()) {
         throw new SqlException("Sorry The Number of Value elements dont match the Number of columns in the list ");
      } else {
         for (int i = 0; i < columnName.size(); i++) {
            Object o = valueExpr.get(i);
            if (o instanceof ValueDescriptor) {
               if (((ValueDescriptor) o).opType == 32 &&
                   ((ValueDescriptor) o).functionCode == 106)
                  o = convertValue((ColumnDef) columnName.get(i),
                                   (ValueDescriptor) valueExpr.get(i));

            }
            // A column listed twice keeps its first position in the LinkedHashMap but takes the
            // later value.
            values.put(columnName.get(i), o); // Value list is ordered exactly as we get it
         }

      }
   }

   private ValueDescriptor
   convertValue(ColumnDef column, ValueDescriptor valueDescriptor) {

      valueDescriptor.updateSql();
      valueDescriptor.valueType = valueDescriptor.resolveValueType(valueDescriptor, session.getCatalog());
      return valueDescriptor;
   }

   public String resolveName(String columnName) {
      return getValue(table.getColumn(columnName));
   }

   public String getValue(ColumnDef columnDef) {
      // Returns null when no value is stored under this column.
      ValueDescriptor value = (ValueDescriptor) values.get(columnDef);
      if (value != null && (columnDef.getSqlType() == Types.DATE || columnDef.getSqlType() == Types.TIME
          || columnDef.getSqlType() == Types.TIMESTAMP))
         value = value.convertLiteral(value,columnDef.getSqlType()) ;
       return value == null ? null : value.describe();
   }


   public String identity( String name ) {
      return name;
   }

   /**
    * Everything from the last dot onward is dropped before parsing. For example, "12.3" gives 12
    * and "12" gives 12. Text that is not numeric throws NumberFormatException.
    */
   public static long parseId(String name) {
      int pos = name.lastIndexOf(".");
      String canonical = pos < 0 ? name : name.substring(0, pos);
      return Long.parseLong(canonical);
   }


}
