/*
 * Removes a dropped user in two phases: prepare deletes its catalog rows and remembers the
 * session's schema, then run removes the user from that schema, so run relies on prepare coming
 * first.
 */
package com.obletix;

public class UserDeleteAction implements Task {

	private Schema savedSession;
	private DropUser user;

	public UserDeleteAction(DropUser user) {
		this.user = user;
	}

	public void prepare(Session context) throws Exception {
		savedSession = context.getSchema();
		// the user's privileges go with it, or a later user given its id would hold them
		java.sql.PreparedStatement privileges = com.obletix.CatalogRegistry.getInstance().getConnection()
			.prepareStatement("DELETE FROM xsystabprivs WHERE userid = ?");
		privileges.setInt(1, user.getUser().getId());
		privileges.executeUpdate();
		privileges.close();
		String deleteCommand = "delete from xsysusers where userid = " + user.getUser().getId();
		// Exactly one user row must be deleted; any other count fails the action before run
		// touches the schema.
		if (com.obletix.CatalogRegistry.getInstance().executeUpdate(deleteCommand) != 1)
			throw new com.obletix.SqlParseException("Failed to delete row from \"xsysusers\"");
	}

	public void run() throws Exception {
		savedSession.removeUser(user.getUser());
	}
}
