/*
 * Marks a Loadable that reports whether it is active and can be released; prepareStatements,
 * resolve and prepare each call release and pass on its exceptions.
 */
package com.obletix;

public interface Executable 
  extends Loadable
{
    public boolean isActive();
    
    public void release()
      throws Exception;

    /** The other names callers give release (prepare). */
    default void prepareStatements() throws Exception {
        release();
    }

    default void resolve() throws Exception {
        release();
    }

    default void prepare() throws Exception {
        release();
    }
}
