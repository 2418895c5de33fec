// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweValueFactory {
    default IKweValue createString(Context context, String s) { return () -> s; }
}
