package com.obletix;

public class WrappedException extends CodedException {

    private StackTraceElement[] stackTrace;

    public WrappedException() {
    }

    public WrappedException(int code, Throwable th) {
        super(code, th.getClass().getName() + " : " + th.getMessage());
        stackTrace = th.getStackTrace();
    }

    public StackTraceElement[] getCauseStackTrace() {
        return stackTrace;
    }

    /**
     * Shows the stack of the wrapped throwable, where it was thrown in the other process.
     */
    @Override
    public void initialize() {
        if (stackTrace != null)
            setStackTrace(stackTrace);
    }
}
