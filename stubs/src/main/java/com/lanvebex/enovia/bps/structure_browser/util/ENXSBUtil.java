// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ENXSBUtil {
    public static boolean isNullOrEmpty(String s) { return s == null || s.trim().isEmpty() || "null".equals(s); }

    public static boolean isNotNullAndNotEmpty(String s) { return !isNullOrEmpty(s); }

    /**
     * Turns a list of maps that each hold one value per key into one map of lists: key -> the
     * values of that key, in list order.
     */
    public static Map processStringListMap(Object mapList) {
        Map<Object, List<Object>> result = new HashMap<>();
        if (mapList instanceof List) {
            for (Object o : (List<?>) mapList) {
                if (o instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                        result.computeIfAbsent(e.getKey(), k -> new java.util.ArrayList<>()).add(e.getValue());
                    }
                }
            }
        } else if (mapList instanceof Map) {
            result.putAll((Map) mapList);
        }
        return result;
    }
}
