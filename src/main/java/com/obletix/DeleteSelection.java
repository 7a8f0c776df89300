package com.obletix;

/**
 * The check of DELETE (JoinViolationChecker), under the name TableStatementHandler gives it.
 */
public class DeleteSelection extends JoinViolationChecker
{
	public DeleteSelection(TableDescriptor table, Session session)
	{
		// Adds nothing; all behavior comes from JoinViolationChecker.
		super(table, session);
	}
}
