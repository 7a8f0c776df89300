package com.obletix;

import java.sql.ResultSet;

// removes the indexes and constraints on a dropped column, then the column itself, from the system catalog
public class Callback implements Task {
	private DropColumnAction index;
	private Session session;
	private Schema catalog;

	public Callback(DropColumnAction index) {
		this.index = index;
	}

	/**
	 * For each index that contains the column, its constraints, index keys and index row are
	 * deleted in that order. The column row itself is deleted last.
	 */
	public void prepare(Session s) throws Exception {
		this.session = s;
		this.catalog = s.getCatalog();

		// The column id is read from the descriptor before any catalog row is removed.
		int columnId = index.getDatabase().getTableDescriptor().findColumn(index.getColumnName()).getColumnId();
		
		String sql = "SELECT idxid from xsysindexkeys where colid=" + columnId;

		ResultSet rs = CatalogRegistry.getInstance().executeQuery(sql);
		while (rs.next()) {
			//  delete all matching constraints
			int idxid = rs.getInt("idxid");
			String sql1 = "DELETE FROM xsysconstraints WHERE idxid=" + idxid;
			CatalogRegistry.getInstance().executeUpdate(sql1);
			
			// delete all matching index keys
			sql1 = "DELETE FROM xsysindexkeys WHERE idxid=" + idxid;
			CatalogRegistry.getInstance().executeUpdate(sql1);
			
			// delete all matching indexes
			sql1 = "DELETE FROM xsysindexes WHERE idxid=" + idxid;
			CatalogRegistry.getInstance().executeUpdate(sql1);
		}
		
		String sql1 = "DELETE FROM xsyscolumns where colid = " + columnId;
		CatalogRegistry.getInstance().executeUpdate(sql1);
	}
	

	/**
	 * Refreshes the table descriptor after the catalog rows are gone, so it reloads without the
	 * column.
	 */
	public void run() throws Exception {
		index.getDatabase().getTableDescriptor().refresh();
	}

}
