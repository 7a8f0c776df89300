/*
 * Renames a table in two steps: prepare writes the new name into the XSYSTABLES row matching the
 * table's id, and run then renames the table in the schema, which prepare must have set first.
 */
package com.obletix;

public class RenameTableAction implements Task {

    private Session context;

    private Schema store;

    private RenameTableHandler table;


    public RenameTableAction(RenameTableHandler table) {
        this.table = table;
    }


    public void prepare(Session context) throws Exception {


        this.context = context;

        this.store = CatalogRegistry.getInstance().getSchema(context.getDatabaseName());

        int tableId = store.getTable(table.getTableName()).getId();

        // Single quotes in the new name are doubled so that the name stays one SQL string literal.
        String sql = "update XSYSTABLES set tablename = '" + table.getNewName().replace("'", "''") + "' where tableid = " + tableId;
        CatalogRegistry.getInstance().execute(sql);

    }


    public void run() throws Exception {

        store.renameTable(table.getTableName(), table.getNewName());
    }
}
