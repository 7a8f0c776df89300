package com.obletix;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This class executes drop primary key command.
 */
public class DropPrimaryKeyCommand extends VisitorBase implements Executable {

    private Session command;
    
    private AlterTableStatement context;
    
    /**
     * List of statements to be executed. 
     */
    private String[] statements;

    /**
     * Creates an instance of this class.
     *
     * @param context    The context of this command.
     * @param s          The session.
     */
    public DropPrimaryKeyCommand(final AlterTableStatement context, final Session s) {
        command = s;
        this.context = context;
    }
    
    /**
     * Tells whether this command has statements to be executed.
     */
    public boolean hasStatements() {
        // Stays false until execute finishes, and also while execute queues the DDL on the
        // context.
        return statements != null;
    }

    

    /**
     * Prepares this command for execution.
     * @exception Exception  If some exceptional problem occured.
     */

public void execute() throws Exception {
		// Local list shadowing the field; it is only copied into the field at the end.
		Vector statements = new Vector();
		TableDescriptor tableDesc = null;
		try {
			tableDesc = context.getTable();
			// Access is checked before any lookup, so an unauthorized user sees no details about
			// the key.
			tableDesc.checkAccess(command.getUser(),
					(short) 6);

			List indexes = tableDesc.getIndexes();
			// With no indexes at all there can be no primary key, so this is reported the same way
			// as a missing constraint.
			if (indexes == null || indexes.size() == 0) {
				throw new SqlException(Messages.NO_PRIMARY_KEY
						+ " ( " + tableDesc.getName() + " )",
						0, Messages.NO_PRIMARY_KEY_CODE);
			}

			IndexInfo constraint = tableDesc.getPrimaryKey();
			if (constraint == null) {
				throw new SqlException(Messages.NO_PRIMARY_KEY
						+ " ( " + tableDesc.getName() + " )",
						0, Messages.NO_PRIMARY_KEY_CODE);
			}

			// A key whose owner table is another table was inherited and can only be dropped
			// there.
			if (tableDesc.getPrimaryKeyInfo().getOwnerTable() != tableDesc) {
				throw new SqlException (
						"Can not drop inherited primary key");
			}

			// A key still referenced by other constraints may not be dropped.
			if (tableDesc.isReferenced(constraint)) {
				throw new SqlException(Messages.PRIMARY_KEY_IN_USE, 0, Messages.PRIMARY_KEY_IN_USE_CODE);
			}
			// Drop primary key.
			HashMap params = new HashMap();
			params.put("table", tableDesc.getName());
			params.put("constr_name", constraint.name);
			// Fills the {table} and {constr_name} placeholders in the DROP template.
			String sql = TextUtil.substitute(
					DateTimeSettings.DROP_PRIMARY_KEY_SQL, params);

			// With deferred DDL the SQL is handed to the statement, so this command keeps an empty
			// list.
			if (DateTimeSettings.DEFER_DDL) {
				context.appendAction(sql);
			} else {
				statements.add(sql);
			}

			// The array is empty when deferred, but not null, so hasStatements still returns true.
			this.statements = (String[]) statements.toArray(new String[statements
					.size()]);
		}
		catch (Throwable throwable) {
			throw throwable;
		}
	}

    
    /**
     * Executes this command.
     * @param sess
     */
    public Object accept(SessionOps sess) throws Exception {
        // Runs the prepared statements; execute must have been called first.
        sess.executeAll(this.statements,
                context.getColumnNames(),
                new DropConstraintAction(this),
                this.command);
        return null;
    }
    
    /**
     * Returns the statement that is the context of this command.
     */
    public AlterTableStatement getContext() {
        return this.context;
    }

	// ---------------------------------------- the names of its interfaces

	public boolean isActive() {
		return hasStatements();
	}

	public void release() throws Exception {
		execute();
	}

	public Object execute(SessionOps s) throws Exception {
		return accept(s);
	}
}
