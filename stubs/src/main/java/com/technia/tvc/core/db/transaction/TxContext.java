// Stand-in for the TVC framework: the transaction context of the running thread, holding the kernel Context.
package com.technia.tvc.core.db.transaction;

import matrix.db.Context;

public class TxContext {
    private final Context context;
    public TxContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
}
