// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

public interface IKweValue {
    String stringValue();
}
