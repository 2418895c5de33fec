/*
 * Closed set of calendar kinds, each registered by name in a static map so forName can look it up.
 */
package com.calnera.apps.program.fiscal;

import java.util.HashMap;
import java.util.Map;

public class CalendarType {
    private String name;

    /**
     * Declared before the constants because static initialisers run in text order; the put blocks
     * below would otherwise write into a null map.
     */
    private static Map<String, CalendarType> namedCache = new HashMap<String, CalendarType>();

    public final static CalendarType ENGLISH = new CalendarType("ENGLISH");
    static {
        namedCache.put("ENGLISH", ENGLISH);
    }
    public final static CalendarType FISCAL = new CalendarType("FISCAL");

    static {
        namedCache.put("FISCAL", FISCAL);
    }

    private CalendarType(String name) {
        this.name = name;
    }

    public String toString() {
        return this.name;
    }

    public static CalendarType forName(String name) {
        CalendarType type = namedCache.get(name);
        if(type == null) {
            throw new IllegalArgumentException("name='" + name + "'");
        }
        return type;
    }
}
