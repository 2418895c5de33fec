// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;

/** The stand-in holds no business rules: every opening answers -1 (no rule defined). */
public interface IKweBRServices {
    default IKweInstance generateContext(Context context, String type, String opening, String user, String role,
            String a, String b) throws Exception {
        Map<String, IKweValue> values = new HashMap<>();
        return new IKweInstance() {
            public IKweValue getValue(Context c, String n) { return values.get(n); }
            public void setValue(Context c, String n, IKweValue v) { values.put(n, v); }
        };
    }
    default int hasOpening(Context context, String opening, IKweType type, IKweInstance ctx) throws Exception { return -1; }
    default int executeValidationService(Context context, String opening, IKweInstance object, IKweInstance ctx)
            throws Exception { return -3; }
}
