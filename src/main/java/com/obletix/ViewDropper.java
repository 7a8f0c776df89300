/*
 * Drops a view in two calls. prepare deletes the view's catalog rows, and run then drops the view
 * through the session that prepare stored, so prepare must come first.
 */
package com.obletix;

/**
 * DDL executor for DropView.
 */
public class ViewDropper
  implements Task
{
    private DatabaseSession session;
    private DropViewHandler viewRef;

    public ViewDropper(DropViewHandler viewRef) {
        this.viewRef = viewRef;
    }

    public void prepare(Session context)
            throws Exception
    {
        try {
            session = context.getDatabaseSession();

            String sql;
            int e;
            
            // The dependent rows go first (columns, then dependencies) and the xsysviews row last;
            // the view id is looked up again for each delete.
            sql = "delete from xsysviewscolumns where viewid = " + session.findView(viewRef.getViewRef()).getViewId();
            CatalogRegistry.getInstance().executeUpdate(sql);

            sql = "delete from xsysviewdeps where viewid = " + session.findView(viewRef.getViewRef()).getViewId();
            CatalogRegistry.getInstance().executeUpdate(sql);

            sql = "delete from xsysviews where viewid = " + session.findView(viewRef.getViewRef()).getViewId();
            e = CatalogRegistry.getInstance().executeUpdate(sql);
            // Exactly one xsysviews row must be deleted. Zero or several throws, after the other
            // two deletes have already run.
            if (e != 1) {
                throw new SqlException("Failed to delete row from \"xsysviews\"");
            }
        }
        finally {
        }
    }
    
    /** Prepares, as DropViewHandler calls it. */
    public void run(Session context) throws Exception {
        prepare(context);
    }

    public void run() throws Exception{
        try {
            // session is null unless prepare has run, so calling run first throws
            // NullPointerException.
            session.dropView(viewRef.getViewRef());
        }
        finally {
        }
    }
}
