package com.obletix;

public class UserDeleteAction implements Task {

	private Schema savedSession;
	private DropUser user;

	public UserDeleteAction(DropUser user) {
		this.user = user;
	}

	/**
	 * Must run before run(), which uses the schema captured here.
	 */
	public void prepare(Session context) throws Exception {
		savedSession = context.getSchema();
		String deleteCommand = "delete from xsysusers where userid = " + user.getUser().getId();
		// Exactly one catalog row must be deleted, otherwise the action fails before run().
		if (com.obletix.CatalogRegistry.getInstance().executeUpdate(deleteCommand) != 1)
			throw new com.obletix.SqlParseException("Failed to delete row from \"xsysusers\"");
	}

	public void run() throws Exception {
		savedSession.removeUser(user.getUser());
	}
}
