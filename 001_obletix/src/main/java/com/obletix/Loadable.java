package com.obletix;

public interface Loadable
{
    /**
     * Boxed result values handed back from execute.
     */
    static final Object ZERO = new Integer(0);
    static final Object CODE_502 = new Integer(502);

    public Object execute(SessionOps session) throws Exception;
}
