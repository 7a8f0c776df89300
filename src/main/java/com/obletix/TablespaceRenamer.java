/*
 * Catalog task that renames a tablespace. prepare writes the new name to the xsystablespaces row
 * found by the tablespace's id, and run then updates the in-memory registry entry.
 */
package com.obletix;

public class TablespaceRenamer implements Task
{
   private RenameTablespaceHandler tablespace;

   public TablespaceRenamer(RenameTablespaceHandler tablespace)
   {
      this.tablespace = tablespace;
   }

   public void prepare(Session conn)
      throws Exception
   {
      CatalogRegistry catalog = CatalogRegistry.getInstance();
      // The row is found by id, so it is updated even though the name changes.
      int colId = tablespace.getMeta().getId();
      // quotes are doubled so the name stays inside the SQL literal
      String newName = String.valueOf(tablespace.getNewName()).replace("'", "''");

      catalog.executeUpdate(
         "UPDATE xsystablespaces SET tablespacename = '" + newName +
         "' WHERE tablespaceid = " + colId);
   }

   public void run()
      throws Exception
   {
      CatalogRegistry catalog = CatalogRegistry.getInstance();
      ColumnMeta cs = tablespace.getMeta();

      // Unregistered before setName and registered after, so the registry drops the entry as it
      // was and adds it back as renamed.
      catalog.unregister(cs);
      cs.setName(tablespace.getNewName());
      catalog.register(cs);
   }
}
