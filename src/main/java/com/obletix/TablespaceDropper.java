/*
 * Task that drops a tablespace. prepare deletes the tablespace's location rows and then its own
 * row from the catalog tables by id, and run asks the catalog registry to remove the tablespace
 * object itself.
 */
package com.obletix;

public class TablespaceDropper implements Task {

	private DropTablespace tablespace;

	public TablespaceDropper(DropTablespace p_tablespace) {
		this.tablespace = p_tablespace;
	}

	public void prepare(Session p_session) throws Exception {
		CatalogRegistry registry;

		registry = CatalogRegistry.getInstance();
		int tablespaceId = tablespace.getTablespace().getId();

		// The id is an int, so concatenating it yields a plain numeric literal in the statement.
		registry.executeStatement("DELETE FROM xsystablespacelocs "
			+ "WHERE tablespaceid = " + tablespaceId);
		registry.executeStatement("DELETE FROM xsystablespaces "
			+ "WHERE tablespaceid = " + tablespaceId);
	}

	public void run() throws Exception {
		CatalogRegistry registry;

		registry = CatalogRegistry.getInstance();
		registry.removeTablespace(tablespace.getTablespace());
	}
}
