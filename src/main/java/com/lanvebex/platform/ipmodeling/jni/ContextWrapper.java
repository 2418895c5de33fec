package com.lanvebex.platform.ipmodeling.jni;

/**
 * Reflection-based wrapper for a matrix.db.Context, built from an
 * EnoviaSessionWrapper.
 */
public class ContextWrapper {

    /**
     * Java Object representing a matrix.db.Context.
     */
    private final Object _context;

    /**
     * Session which has been used by this context. It is updated with the session returned by the context's
     * getSession().
     */
    private final EnoviaSessionWrapper _sessionWrapper;

    /**
     * Constructs a Java Context from an EnoviaSessionWrapper.
     * 
     * @param sessionWrapper
     *            the wrapped Java MatrixSession.
     * 
     * @throws Throwable
     *             in case of an error.
     */
    public ContextWrapper(EnoviaSessionWrapper sessionWrapper) throws Throwable {
        _sessionWrapper = sessionWrapper;

        // Both classes come from the session's loader, so the Context constructor taking a
        // MatrixSession is looked up against the same loader as the session object passed to it.
        Class<?> sessionClass = EnoviaKernelUtils.getMatrixSessionClass(sessionWrapper.getLoader());
        Class<?> contextClass = getContextClass(sessionWrapper);
        _context = contextClass.getConstructor(sessionClass).newInstance(sessionWrapper.getSession());
        // The wrapper passed in is changed here: it now holds the session the new context reports,
        // so later calls through it reach the context's session.
        _sessionWrapper.setSession(EnoviaKernelUtils.invoke(_context, "getSession"));
    }

    private static Class<?> getContextClass(EnoviaSessionWrapper wrapper) throws ClassNotFoundException {
        return EnoviaKernelUtils.getContextClass(wrapper.getLoader());
    }

    public EnoviaSessionWrapper getSessionWrapper() {
        return _sessionWrapper;
    }

    /**
     * Calls the static setDebug(status) of the context class; errors are ignored.
     */
    static void setDebug(EnoviaSessionWrapper sessionWrapper, boolean status) {
        try {
            // Class lookup and the reflective call can both fail; any Throwable is dropped.
            EnoviaKernelUtils.invoke(getContextClass(sessionWrapper), "setDebug", status);
        }
        catch (Throwable ignored) {
            // We ignore errors, because this information isn't critical.
        }
    }

    Object getContext() {
        return _context;
    }

}
