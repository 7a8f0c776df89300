package com.obletix;

public interface Executable 
  extends Loadable
{
    /**
     * release() may throw any checked exception, and callers must handle it.
     */
    public boolean isActive();
    
    public void release()
      throws Exception;
}
