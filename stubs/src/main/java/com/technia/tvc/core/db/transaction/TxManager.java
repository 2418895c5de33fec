// Stand-in for the TVC framework: the per-thread transaction context that the framework sets before it runs
// data handlers and report extractors (see TableEvaluator and ReportGenerator).
package com.technia.tvc.core.db.transaction;

import matrix.db.Context;

public final class TxManager {
    private static final ThreadLocal<TxContext> LOCAL = new ThreadLocal<>();
    private TxManager() { }

    public static TxContext getLocalTxContext() throws TxException {
        TxContext tx = LOCAL.get();
        if (tx == null) throw new TxException("No transaction context bound to the current thread");
        return tx;
    }

    /** Binds ctx to the running thread; null unbinds. Returns the context bound before. */
    public static TxContext setLocalTxContext(Context ctx) {
        TxContext before = LOCAL.get();
        if (ctx == null) LOCAL.remove(); else LOCAL.set(new TxContext(ctx));
        return before;
    }

    static void restore(TxContext before) {
        if (before == null) LOCAL.remove(); else LOCAL.set(before);
    }

    /** Runs body with ctx bound, then puts back what was bound before. */
    public static <T, E extends Exception> T runWith(Context ctx, Body<T, E> body) throws E {
        TxContext before = setLocalTxContext(ctx);
        try { return body.run(); } finally { restore(before); }
    }

    public interface Body<T, E extends Exception> { T run() throws E; }
}
