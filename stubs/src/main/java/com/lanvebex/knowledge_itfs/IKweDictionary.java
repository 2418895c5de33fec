// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

import java.util.Collections;
import java.util.Map;
import matrix.db.Context;

/** The stand-in dictionary knows no magnitudes; types are known by name. */
public interface IKweDictionary {
    default Map getMagnitudes(Context context) throws Exception { return Collections.emptyMap(); }
    default IKweMagnitude findMagnitude(Context context, String name) throws Exception {
        throw new Exception("Unknown magnitude: " + name);
    }
    default IKweType findType(Context context, String name) throws Exception { return () -> name; }
}
