/*
 * Closed set of interval granularities, registered by name for lookup by forName and compared by
 * identity in Calendar.getIterator.
 */
package com.calnera.apps.program.fiscal;

import java.util.HashMap;
import java.util.Map;

public class IntervalType {
    private String name;

    /**
     * Must stay above the constants, since static initialisers run in text order and the put
     * blocks need the map to exist.
     */
    private static Map<String, IntervalType> namedCache = new HashMap<String, IntervalType>();

    public final static IntervalType WEEKLY = new IntervalType("WEEKLY");
    static {
        namedCache.put("WEEKLY", WEEKLY);
    }

    public final static IntervalType MONTHLY = new IntervalType("MONTHLY");
    static {
        namedCache.put("MONTHLY", MONTHLY);
    }

    public final static IntervalType QUARTERLY = new IntervalType("QUARTERLY");
    static {
        namedCache.put("QUARTERLY", QUARTERLY);
    }

    public final static IntervalType YEARLY = new IntervalType("YEARLY");

    static {
        namedCache.put("YEARLY", YEARLY);
    }

    private IntervalType(String name) {
        this.name = name;
    }

    public String toString() {
        return this.name;
    }

    public static IntervalType forName(String name) {
        IntervalType type = namedCache.get(name);
        if(type == null) {
            // Unknown or null names throw rather than return null.
            throw new IllegalArgumentException("name='" + name + "'");
        }
        return type;
    }
}
