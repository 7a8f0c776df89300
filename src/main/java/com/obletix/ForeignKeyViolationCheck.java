/*
 * Finds rows of a table whose foreign key values have no match in the referenced table.
 * fetchViolations builds a LEFT JOIN query, parses and opens it, and returns it paired with its
 * criteria; checkOne runs such a query and gathers the first column of each row as a Long; finish
 * returns that set. The set is created lazily and kept across checkOne calls, so it is null when
 * no row was read.
 */
package com.obletix;

import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ForeignKeyViolationCheck extends ConstraintCheck {

	private final static String LEFT_ALIAS = "t1";
	private final static String RIGHT_ALIAS = "t2";
	private HashSet matchedKeys;

	public ForeignKeyViolationCheck (Table r, Session s) {

		super(r, null, s);
	}


	@Override
	public Map fetchViolations (Object v)
		throws Exception {

		Table p = sourceTable.getCatalog().lookupTable(((ForeignKeyDef)v).getReferencedTable());

		ConstraintCheck2.ViolationCriteria h = new ConstraintCheck2.ViolationCriteria();
		h.mode = 2;
		h.message = ((ForeignKeyDef)v).getDetail().toString();

		StringBuffer buf = new StringBuffer("select ");
		buf.append(LEFT_ALIAS).append(".").append("group__id");

		buf.append(" from ");
		buf.append(table.getQualifiedName()).append(" ").append(LEFT_ALIAS);
	    buf.append(" LEFT JOIN ");
	    buf.append(p.getQualifiedName()).append(" ").append(RIGHT_ALIAS);
	    buf.append(" ON ");

	    for(Iterator it = ((ForeignKeyDef)v).getColumnPairs().iterator(); it.hasNext(); ) {

	    	TypeLookup c = (TypeLookup)it.next();

	    	ColumnDef p1 = sourceTable.getColumn(c.getPrimaryType());
	    	ColumnDef p2 = p.getColumn(c.getSecondaryType());

            buf.append(LEFT_ALIAS).append(".").append(p1.getName()).append("=");
            buf.append(RIGHT_ALIAS).append(".").append(p2.getName()).append(" AND ");

	    }

	    // drop the trailing "AND " / " AND "
	    buf.setLength(buf.length() - 4);
	    // Cutting 4 of the 5 characters of the last " AND " leaves one space before WHERE; pairs
	    // (a,x),(b,y) give "t1.a=t2.x AND t1.b=t2.y WHERE ".
	    buf.append("WHERE ");

	    // A row has no match when every primary key column of the referenced table is null after
	    // the outer join; here the whole last " AND " is removed.
	    for(Iterator it = p.getPrimaryKeyColumns().iterator(); it.hasNext(); ) {
	    	ColumnDef p2 = (ColumnDef)it.next();
	        buf.append(RIGHT_ALIAS).append(".").append(p2.getName()).append(" IS NULL AND ");

	    }

	    buf.setLength(buf.length() - 5);


		SqlParser j = new SqlParser(session);
		j.parse(buf.toString());

		QueryStatement s = j.statement;
		s.addRequestedName(sourceTable.getQualifiedName());
		s.addRequestedName(p.getQualifiedName());
		s.open();

		return Collections.singletonMap(s, h);
	}



	@Override
	public void checkOne(SessionOps sessionState, Loadable d, ConstraintCheck2.ViolationCriteria v)
		throws Exception {

		// The result set is closed in finally even if reading a row fails.
		ResultSet r = (ResultSet)d.execute(sessionState);

		try {

			while(r.next()) {

				if(matchedKeys == null)
					matchedKeys = new HashSet();

				matchedKeys.add(new Long(r.getLong(1)));
			}
		} finally {
			r.close();
		}
	}


	@Override
	public Object finish()
		throws Exception {

		return matchedKeys;
	}

}
