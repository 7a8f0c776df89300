/*
 * Changes a table's owner in two steps: prepare rewrites the owner in the xsystables row for the
 * table's id, and run then sets the same owner on the in-memory table descriptor.
 */
package com.obletix;

public class ChangeOwnerAction implements Task {
	private ChangeOwnerStatement table;

	public ChangeOwnerAction(ChangeOwnerStatement table) {
		this.table = table;
	}

	public void prepare(Session connection) throws Exception {
		User user = table.getOwner();
		// A null owner writes SQL null, otherwise the user's numeric id is used.
		String sql = "update xsystables set owner = "
				+ ((user == null) ? "null"
						: "" + user.getId()) + " where "
				+ "tableid = "
				+ table.getParent().getTable()
						.getTableId();
		// Exactly one row must change; zero or several rows count as failure.
		if (Database.getInstance().executeUpdate(sql) != 1) {
			throw new SqlException("Failed to update row in \"xsystables\"");
		}
	}

	public void run() throws Exception {
		TableDescriptor tableDesc = table.getParent()
				.getTable();
		tableDesc.setOwner(table.getOwner());
	}
}
