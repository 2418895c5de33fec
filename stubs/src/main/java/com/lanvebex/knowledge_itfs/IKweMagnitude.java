// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

import java.util.List;

public interface IKweMagnitude {
    String getName();
    IKweUnit getMKSUnit();
    List<IKweUnit> getUnits();
}
