package com.obletix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;

/**
 * Grants (PermissionCollector) or revokes (PrivilegeCollector) the collected privileges on the
 * collected tables to or from the grantees (null: PUBLIC) in xsystabprivs; the tables then read
 * their privileges again. The seven privileges SELECT, INSERT, UPDATE, DELETE, REFERENCES,
 * TRIGGER and EXECUTE are kept in the seven flags of a row, in that order.
 */
public class PrivilegeOperation implements Task
{
	private static final String[] FLAGS = { "selectpriv", "insertpriv", "updatepriv", "deletepriv", "referencespriv", "indexpriv",
		"alterpriv" };

	private PrivilegeCollector privileges;

	public PrivilegeOperation(PrivilegeCollector privileges)
	{
		this.privileges = privileges;
	}

	public void prepare(Session session) throws Exception
	{
		execute(session);
	}

	/** Writes the privileges to the catalog. */
	public void execute(Session session) throws Exception
	{
		// Any collector that is not a PermissionCollector revokes, writing 'N'.
		boolean grant = privileges instanceof PermissionCollector;
		boolean[] chosen = { privileges.isSelect(), privileges.isInsert(), privileges.isUpdate(), privileges.isDelete(),
			privileges.isReferences(), privileges.isTrigger(), privileges.isExecute() };
		StringBuffer set = new StringBuffer();
		for (int i = 0; i < FLAGS.length; i++)
		{
			if (chosen[i])
				set.append(set.length() == 0 ? "" : ", ").append(FLAGS[i]).append(grant ? " = 'Y'" : " = 'N'");
		}
		Database db = Database.getInstance();
		for (Iterator tables = privileges.getTablePrivileges().iterator(); tables.hasNext();)
		{
			Table table = (Table) tables.next();
			for (Iterator users = privileges.getColumnList().iterator(); users.hasNext();)
			{
				User user = (User) users.next();
				String who = user == null ? "userid IS NULL" : "userid = " + user.getId();
				// The user test is written into the SQL text because "= ?" bound to null never
				// matches; IS NULL is needed for PUBLIC.
				PreparedStatement ps = db.getConnection().prepareStatement("SELECT privid FROM xsystabprivs WHERE tableid = ? AND " + who);
				ps.setInt(1, table.getTableId());
				ResultSet rs = ps.executeQuery();
				boolean found = rs.next();
				ps.close();
				// A missing row is created only when granting; revoking where no row exists writes
				// nothing.
				if (!found && grant)
				{
					ps = db.getConnection().prepareStatement("INSERT INTO xsystabprivs (privid, tableid, userid) VALUES (?, ?, ?)");
					ps.setInt(1, db.nextId("xsystabprivs", "privid"));
					ps.setInt(2, table.getTableId());
					ps.setObject(3, user == null ? null : new Integer(user.getId()));
					ps.executeUpdate();
					ps.close();
				}
				// Updates only a row that existed or was just inserted, and only when some
				// privilege was chosen, since an empty SET list is not valid SQL.
				if ((found || grant) && set.length() > 0)
					db.executeUpdate("UPDATE xsystabprivs SET " + set + " WHERE tableid = " + table.getTableId() + " AND " + who);
			}
		}
	}

	public void run() throws Exception
	{
		for (Iterator tables = privileges.getTablePrivileges().iterator(); tables.hasNext();)
		{
			((Table) tables.next()).refresh();
		}
	}
}
