/*
 * Command bound to one Session. execute passes that session to SessionOps.insertNodes with a null
 * second argument and returns the result field. getColumnNames copies the descriptor's names into
 * a new list; getOrder and getCount give 1, and newResultSet and getRows each build a new
 * ColumnSet2.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class RowCountCommand extends TraversingVisitor implements ResultSetSource,
		Loadable {

	private Session source;

	public RowCountCommand(Session source) {
		this.source = source;
	}

	@Override
	public long getOrder() {
		return 1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ColumnSet2 newResultSet() {
		return new ColumnSet2(new Vector(), new Vector());
	}

	@SuppressWarnings("unchecked")
	public Object execute(SessionOps session) throws Exception {
		session.insertNodes(source, null);
		return result;
	}

	public Collection getColumnNames() {
		return new ArrayList(source.getDescriptor().getColumnNames());
	}

	public boolean isTerminal() {
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getOrder();
	}

	public ColumnSet2 getRows() {
		return newResultSet();
	}
}
