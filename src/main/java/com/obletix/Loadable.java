package com.obletix;

public interface Loadable
{
    /**
     * Boxed result values handed back from execute.
     */
    static final Object ZERO = new Integer(0);
    static final Object CODE_502 = new Integer(502);

    /**
     * The names the statements give the two: a statement's update count 0, and 502, the OK of
     * the node administration requests.
     */
    static final Object RESULT = ZERO, resultValue = ZERO, result = ZERO, DEFAULT_RESULT = ZERO, executionResult = ZERO;
    static final Object SUCCESS = CODE_502;

    public Object execute(SessionOps session) throws Exception;

    /** The other names callers give execute. */
    default Object load(SessionOps session) throws Exception {
        return execute(session);
    }

    default Object executeCluster(SessionOps session) throws Exception {
        return execute(session);
    }
}
