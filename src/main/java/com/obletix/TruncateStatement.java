/*
 * Plans and runs a TRUNCATE TABLE for one table. visit records the table name from the parse node,
 * prepareSql turns it into the statement text and refuses a table that foreign keys reference, and
 * execute opens a batch over the schema's nodes and writes the table's rows with that text. The
 * calls must come in that order, since each reads the field the one before it set. The last four
 * methods forward other interface names to the methods above.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TruncateStatement extends VisitorBase implements ResultSetSource, Loadable, Executable {

  private Session session;
  private String tableName;
  private String sqlText;


  public TruncateStatement (Session session) {

    this.session = session;
  }


  public Collection getColumnNames()  {

    // Copied into an ArrayList so execute can cast the result to List.
    return new ArrayList<>(session.getSchema().getNodes());
  }

  public long getPriority() {

	return 1;
  }

  public ColumnSet2 getBindings() {

	  return new ColumnSet2(Collections.EMPTY_LIST, Collections.EMPTY_LIST);
  }

  public Object execute (SessionOps sessionState)
	throws Exception {

	Object value = null;

	List persistKeys = (List)getColumnNames();
	Batch chunk = session.createBatch(persistKeys);

	if(tableName != null) {

		Table r  =  CatalogRegistry.getInstance().getDatabase(session.getDatabaseName()).
		getTable(tableName.trim());

		Collection rows = r.getRows();
		writeRows(rows, chunk, this.sqlText);

	}

	return result;

  }

    public void writeRows (Collection $rowSet, Batch chunk, String valueExpression)
    {
	chunk.write(valueExpression, $rowSet, true);
    }

  public boolean hasSql() {

	return (this.sqlText != null);
  }


  public void prepareSql()
	throws Exception
  {
		this.sqlText = "TRUNCATE TABLE ";


		if(this.tableName != null) {
			Table r  =  CatalogRegistry.getInstance().getDatabase(session.getDatabaseName()).
			getTable(tableName.trim());

			// Any referencing foreign key blocks truncation, checked when the text is built rather
			// than when it runs.
			if(r.getReferencingKeys().size() != 0)
				throw new SqlException("cannot truncate a table referenced in a foreign key constraint");

			this.sqlText += r.getQualifiedName().trim();

		}

  }

  @Override
  public Object visit (TruncateStatement2 node, Object data) {

    Object ret = null;

    this.tableName = ((TokenNode)node.option.name.inner).image;

    return ret;
  }

  public boolean isSupported() {

	  return true;
  }

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getPriority();
	}

	public ColumnSet2 getRows() {
		return getBindings();
	}

	public boolean isActive() {
		return hasSql();
	}

	public void release() throws Exception {
		prepareSql();
	}
}
