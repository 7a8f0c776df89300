/*
 * Walks a REVOKE statement tree as a visitor. Privilege nodes become seven boolean flags, table
 * nodes a set of Table objects and column nodes a column collection, all resolved against the
 * schema taken from the session at construction. After the walk, execute runs checkPrivileges and
 * then applies a PrivilegeOperation built from this collector inside a CatalogRegistry
 * transaction, rolling back if it throws. The four methods at the end delegate to the ones above
 * them.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 *收集有关授予或撤销的权限的信息的访问者。 创建一个包含所有指定信息的包装类
 */
public class PrivilegeCollector extends VisitorBase implements ResultSetSource, Executable {

	private Session session;
	private DatabaseSession schema;

	/**
	 * The visit methods only ever set these flags to true, never back to false; each flag is read
	 * through its matching is getter.
	 */
	private boolean selectPrivilege = false;
	private boolean insertPrivilege = false;
	private boolean updatePrivilege = false;
	private boolean deletePrivilege = false;
	private boolean referencesPrivilege = false;
	private boolean triggerPrivilege = false;
	private boolean executePrivilege = false;
	/**
	 * Becomes true once checkPrivileges finishes without throwing; after that, its ownership and
	 * child-table checks are skipped.
	 */
	private boolean privilegesChecked = false;

	/**
	 * Set of resolved Table objects, so a table named twice is kept once according to Table's
	 * equals and hashCode.
	 */
	private Collection tablePrivileges = new HashSet();
	private Collection columnList = new HashSet();

	/**
	 * 构造函数
	 * @param session the session to execute the command.
	 */
	public PrivilegeCollector(Session session) {
		this.session = session;
		// The schema is read once here, and every later table and column lookup uses it.
		this.schema = session.getSchema();
	}

	public Object visit(RevokeStatement privileges, Object data) {
		Object retVal = null;
		// Visits the three parts in this order. The visits only fill fields, so their return
		// values are ignored and null is returned.
		privileges.privileges.accept(this, data);
		privileges.revokees.accept(this, data);
		privileges.options.accept(this, data);

		return retVal;
	}

	public Object visit(GroupExpression expression, Object data) {
		Object retVal = null;
		// Kind 0 sets all seven flags at once; any other kind hands the operand to its own visit,
		// which sets single flags.
		if (expression.operand.kind == 0) {
			selectPrivilege = true;
			insertPrivilege = true;
			updatePrivilege = true;
			deletePrivilege = true;
			referencesPrivilege = true;
			triggerPrivilege = true;
			executePrivilege = true;
		} else
			expression.operand.accept(this, data);
		return retVal;
	}

	public Object visit(WrappedExpression expression, Object data) {
		Object retVal = null;
		// Kinds 0 to 6 map one-to-one onto the seven flags, from select to execute; any other kind
		// sets nothing.
		switch (expression.expression.kind) {
		case 0:
			selectPrivilege = true;
			break;
		case 1:
			insertPrivilege = true;
			break;
		case 2:
			updatePrivilege = true;
			break;
		case 3:
			deletePrivilege = true;
			break;
		case 4:
			referencesPrivilege = true;
			break;
		case 5:
			triggerPrivilege = true;
			break;
		case 6:
			executePrivilege = true;
			break;
		}

		return retVal;
	}

	public Object visit(NegateExpression identifier, Object data) {
		Object retVal = null;

		switch (identifier.operand.kind) {
		// Adds only tables that are neither system tables nor child tables, so the child-table
		// check in checkPrivileges cannot fail for this form.
		case 0:
			/*
			 * 添加所有非系统表且无父表的表
			 */
			for (Table table : (Collection<Table>) schema.getTables()) {
				if (!table.isSystemTable() && table.getParentTable() == null)
					tablePrivileges.add(table);
			}

			break;
		case 1:
			// Child 0 of the ArgList must visit to the first table name as a String, which
			// getTable then resolves.
			String tablename = (String) ((ArgList) identifier.operand.value).getChild(0).accept(this, data);

			tablePrivileges.add(schema.getTable(tablename));

			// When child 1 is a list, child 1 of each item is another table name; for the names
			// T1, T2 and T3 the list holds two items, giving two more lookups.
			HavingClause listExpr = ((HavingClause) ((ArgList) identifier.operand.value).getChild(1));
			if (listExpr.isList()) {
				for (ArgList child : (Vector<ArgList>) listExpr.items) {
					tablename = (String) child.getChild(1).accept(this, data);

					tablePrivileges.add(schema.getTable(tablename));
				}
			}
			break;
		}

		return retVal;
	}

	public Object visit(ExpressionWrapper2 node, Object data) {
		Object retVal = null;
		// Kind 0 stores a null entry; otherwise the inner node is visited for a name that
		// schema.getColumn resolves.
		if (node.inner.kind == 0) {
			columnList.add(null);
		} else {
			columnList.add(schema.getColumn((String) ((SqlNode) node.inner.value).accept(this, data)));
		}

		return retVal;
	}

	public long getOrder() {
		return 1L;
	}

	/**
	 * Builds and returns the <code>ColumnSet2</code> structure that contains information about privileges and lists of table and column names.
	 * 
	 * @return
	 */
	public ColumnSet2 buildPrivileges() {
		// Only the table set goes into the result; the column part is always an empty list,
		// whatever columnList holds.
		return new ColumnSet2(Collections.EMPTY_LIST, this.tablePrivileges);
	}

	public Collection getColumnNames() {
		// Returns a new empty list on each call, not the collected columns.
		return new ArrayList(Collections.EMPTY_LIST);
	}

	public boolean isExecute() {
		return executePrivilege;
	}

	public boolean isDelete() {
		return deletePrivilege;
	}

	public boolean isInsert() {
		return insertPrivilege;
	}

	public boolean isTrigger() {
		return triggerPrivilege;
	}

	public boolean isReferences() {
		return referencesPrivilege;
	}

	public boolean isSelect() {
		return selectPrivilege;
	}

	public boolean isUpdate() {
		return updatePrivilege;
	}

	public boolean isPrivilegesChecked() {
		return privilegesChecked;
	}

	public Collection getTablePrivileges() {
		return tablePrivileges;
	}

	public Collection getColumnList() {
		return columnList;
	}

	/**
	 * 验证权限
	 * @throws Exception
	 */
	public void checkPrivileges() throws Exception {
		// 非特权用户只能更改属于自己（或无所有者）的表的权限。
		if (!privilegesChecked) {
			// User id 0 skips this check. Any other user may only change tables that have no owner
			// or whose owner is the very same user object, compared by reference.
			if (session.getUser().getId() != 0)
			{
				Iterator tableItor = this.tablePrivileges.iterator();
				while (tableItor.hasNext()) {
					Table table = (Table) tableItor.next();
					if (table.getOwner() != null && table.getOwner() != session.getUser())
						throw new AccessDeniedException("You do not have privilege to change permissions on " + table);
				}
			}
			/**
			 * 检查我们没有尝试更改任何子表的权限。
			 */
			{
				// Runs for every user, including id 0: any table with a parent makes the whole
				// statement fail.
				Iterator iter = this.tablePrivileges.iterator();
				while (iter.hasNext()) {
					Table t = (Table) iter.next();
					if (t.getParentTable() != null)
						throw new SqlParseException("Permissions on child table " + '\"' + t.getName() + '\"' + " can not be changed");
				}
			}
		}
		privilegesChecked = true;
	}

	public Object execute(SessionOps jdbcCall) throws Exception {
		try {
			if (!isPrivilegesChecked())
				checkPrivileges();

			// The operation reads the flags, tables and columns gathered by the visits, so the
			// walk must be finished before execute is called.
			PrivilegeOperation revoke = new PrivilegeOperation(this);
			CatalogRegistry registry = CatalogRegistry.getInstance();

			// Begin, execute and commit run in this order, so a failure inside the operation is
			// rolled back before the exception is rethrown.
			registry.begin();
			try {
				revoke.execute(session);
				registry.commit(revoke);
			}
			catch (Exception e) {
				registry.rollback();
				throw e;
			}
		} catch (Throwable e) {
			throw e;
		}
		return result;
	}

	public Object visit(ColumnName columnName, Object data) {
		String retVal = null;

		// Kind 0 holds the name token directly and kind 1 reaches it through a LiteralNode's
		// child; any other kind returns null.
		switch (columnName.expression.kind) {
		case 0:
			retVal = ((Token) columnName.expression.value).image;
			break;
		case 1:
			retVal = ((Token) ((LiteralNode) columnName.expression.value).child.value).image;
			break;
		}

		return retVal;
	}

	public boolean requiresTransaction() {
		return false;
	}

	// ---------------------------------------- the names of its interfaces

	public long getCount() {
		return getOrder();
	}

	public ColumnSet2 getRows() {
		return buildPrivileges();
	}

	public boolean isActive() {
		return isPrivilegesChecked();
	}

	public void release() throws Exception {
		// Runs checkPrivileges, which repeats no checks once an earlier call has passed them.
		checkPrivileges();
	}
}
