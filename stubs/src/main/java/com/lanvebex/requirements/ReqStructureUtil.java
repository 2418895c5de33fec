// Stand-in for the host's requirement structure helper (com.lanvebex.requirements.ReqStructureUtil).
package com.lanvebex.requirements;

import java.util.Map;
import com.calnera.apps.domain.util.MapList;

public class ReqStructureUtil {
    /** Marks each row of an expanded structure with "hasChildren": true when the next row is one level deeper. */
    public static void markLeafNodes(MapList mapList, int idLength) {
        for (int i = 0; i < mapList.size(); i++) {
            Map row = (Map) mapList.get(i);
            boolean children = false;
            if (i + 1 < mapList.size()) {
                children = level(row) < level((Map) mapList.get(i + 1));
            }
            row.put("hasChildren", String.valueOf(children));
        }
    }

    private static int level(Map row) {
        Object l = row.get("level");
        try { return l == null ? 0 : Integer.parseInt(l.toString()); } catch (NumberFormatException e) { return 0; }
    }
}
