/*
 * A result source with no data: it estimates one row, has empty metadata and no column names,
 * reports itself inactive, and executes to ObjectLoader.createEmpty().
 */
package com.obletix;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

public class EmptyTable extends VisitorBase implements ResultSetSource, Loadable {
	public com.obletix.SessionContext owner;
	/**
	 * The session is ignored and owner is left null.
	 */
	public EmptyTable( Session system ) {
	}
	public long estimateSize() {
		return 1L;
	}
	public ColumnSet2 getMetaData() {
		return new ColumnSet2(new Vector(), new Vector());
	}
	public Collection getColumnNames() {
		return Collections.EMPTY_LIST;
	}
	public Object execute( SessionOps context ) throws Exception {
		return ObjectLoader.createEmpty();
	}
	public boolean isActive() {
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return estimateSize();
	}

	public ColumnSet2 getRows() {
		return getMetaData();
	}
}
