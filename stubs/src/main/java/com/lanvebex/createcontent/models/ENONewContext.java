// Stand-in for the platform create-content framework (new-object forms), written from the callers.
package com.lanvebex.createcontent.models;

import matrix.db.Context;

public class ENONewContext {
    private final Context context;
    public ENONewContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
}
