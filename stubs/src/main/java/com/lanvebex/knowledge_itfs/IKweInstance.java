// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweInstance {
    IKweValue getValue(Context context, String name) throws Exception;
    void setValue(Context context, String name, IKweValue value) throws Exception;
}
